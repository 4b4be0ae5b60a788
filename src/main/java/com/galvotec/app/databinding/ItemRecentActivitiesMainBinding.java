/*
 * Declares the typed holder for one recent-activity row: five view references fixed at
 * construction, a bindable Task slot, and static factories built on DataBindingUtil with the
 * item_recent_activities_main layout. Overloads without a component use the default one, and the
 * two-argument inflate passes no parent. The subclass implements setTask and refreshes the bound
 * texts from the shared mTask field, which getTask returns.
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

import com.galvotec.app.R;
import com.galvotec.app.Task;

/**
 * Holds the views of item_recent_activities_main and the bound Task. A subclass writes the
 * assignee's name and the description; the caller fills the picture, date and status icon.
 */
public abstract class ItemRecentActivitiesMainBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor; they are public so callers can set the views the
     * binding leaves alone.
     */
    @NonNull
    public final TextView raDatentime;
    @NonNull
    public final TextView raDescription;
    @NonNull
    public final ImageView raImage;
    @NonNull
    public final TextView raName;
    @NonNull
    public final ImageView statusImg;
    /**
     * Written by setTask in the subclass and read during the refresh; Bindable exposes it to
     * listeners under BR.task.
     */
    @Bindable
    protected Task mTask;

    /**
     * Receives views already cast by the subclass in declaration order; _localFieldCount is
     * forwarded, and the subclass passes 0.
     */
    protected ItemRecentActivitiesMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView raDatentime
        , TextView raDescription
        , ImageView raImage
        , TextView raName
        , ImageView statusImg
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.raDatentime = raDatentime;
        this.raDescription = raDescription;
        this.raImage = raImage;
        this.raName = raName;
        this.statusImg = statusImg;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setTask(@Nullable Task Task);
    /**
     * Gives back the last Task set, even when the row has not been redrawn with it yet; it is null
     * before setTask.
     */
    @Nullable
    public Task getTask() {
        return mTask;
    }

    @NonNull
    public static ItemRecentActivitiesMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A non-null root provides layout parameters; attachToRoot decides whether the row is also
     * added to it.
     */
    @NonNull
    public static ItemRecentActivitiesMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemRecentActivitiesMainBinding>inflate(inflater, R.layout.item_recent_activities_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemRecentActivitiesMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRecentActivitiesMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemRecentActivitiesMainBinding>inflate(inflater, R.layout.item_recent_activities_main, null, false, bindingComponent);
    }
    public static ItemRecentActivitiesMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemRecentActivitiesMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_recent_activities_main.
        return (ItemRecentActivitiesMainBinding)bind(bindingComponent, view, R.layout.item_recent_activities_main);
    }
}
