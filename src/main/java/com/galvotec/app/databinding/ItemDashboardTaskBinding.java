/*
 * Abstract binding for the item_dashboard_task row, keeping the description text, location text
 * and status image, assigned once in the constructor, plus the bound Task, whose setter is left
 * abstract. The inflate overloads build that layout and return its binding, and the bind overloads
 * wrap a view already built from it. Overloads without a component use DataBindingUtil's default
 * one.
 */
package com.galvotec.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotec.app.Task;

public abstract class ItemDashboardTaskBinding extends ViewDataBinding {
    @Bindable
    protected Task mTask;

    @NonNull
    public final TextView taskDescription;
    @NonNull
    public final TextView taskLocation;
    @NonNull
    public final ImageView taskStatusImg;

    /**
     * Views arrive in the order description text, location text, status image, and a subclass must
     * pass them in that order.
     */
    protected ItemDashboardTaskBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, TextView taskDescription, TextView taskLocation,
            ImageView taskStatusImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.taskDescription = taskDescription;
        this.taskLocation = taskLocation;
        this.taskStatusImg = taskStatusImg;
    }

    public abstract void setTask(@Nullable Task task);

    @Nullable
    public Task getTask() {
        return mTask;
    }

    @NonNull
    public static ItemDashboardTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the tree is not added
        // to it.
        return DataBindingUtil.<ItemDashboardTaskBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_task, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDashboardTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so root layout attributes are not applied until the view is added
        // somewhere.
        return DataBindingUtil.<ItemDashboardTaskBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_task, null, false, bindingComponent);
    }
    public static ItemDashboardTaskBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemDashboardTaskBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the view came from item_dashboard_task.
        return (ItemDashboardTaskBinding)bind(bindingComponent, view, com.galvotec.app.R.layout.item_dashboard_task);
    }
}
