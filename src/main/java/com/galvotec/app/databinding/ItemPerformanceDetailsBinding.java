/*
 * Declares the typed holder for one performance-details row: four text-view references fixed at
 * construction, a bindable PerformanceCorrections slot, and static factories. The inflate
 * overloads all reach DataBindingUtil.inflate with the item_performance_details layout, filling in
 * the default binding component or a null parent where the caller gives none. bind wraps a view
 * inflated elsewhere. The subclass implements setPerformanceCorrection and refreshes the texts
 * from the shared mPerformanceCorrection field.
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
import android.widget.TextView;

import com.galvotec.app.PerformanceCorrections;
import com.galvotec.app.R;

/**
 * Holds the views of item_performance_details and the bound PerformanceCorrections. A subclass
 * writes the title and comments; the caller fills the number and the date.
 */
public abstract class ItemPerformanceDetailsBinding extends ViewDataBinding {
    /**
     * Final references are set only in the constructor, so they always point into the tree this
     * binding was created for.
     */
    @NonNull
    public final TextView itemPerformanceDetailsComments;
    @NonNull
    public final TextView itemPerformanceDetailsDate;
    @NonNull
    public final TextView itemPerformanceDetailsSno;
    @NonNull
    public final TextView itemPerformanceDetailsTitle;
    /**
     * Stored by setPerformanceCorrection in the subclass and read when the views refresh; Bindable
     * exposes it to listeners under BR.performanceCorrection.
     */
    @Bindable
    protected PerformanceCorrections mPerformanceCorrection;

    /**
     * _localFieldCount passes through to ViewDataBinding; the subclass gives 0 and supplies the
     * four views already cast.
     */
    protected ItemPerformanceDetailsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemPerformanceDetailsComments
        , TextView itemPerformanceDetailsDate
        , TextView itemPerformanceDetailsSno
        , TextView itemPerformanceDetailsTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemPerformanceDetailsComments = itemPerformanceDetailsComments;
        this.itemPerformanceDetailsDate = itemPerformanceDetailsDate;
        this.itemPerformanceDetailsSno = itemPerformanceDetailsSno;
        this.itemPerformanceDetailsTitle = itemPerformanceDetailsTitle;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setPerformanceCorrection(@Nullable PerformanceCorrections PerformanceCorrection);
    /**
     * Reflects the latest setPerformanceCorrection call even if no rebind has happened yet; it is
     * null before the first call.
     */
    @Nullable
    public PerformanceCorrections getPerformanceCorrection() {
        return mPerformanceCorrection;
    }

    @NonNull
    public static ItemPerformanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A non-null root supplies layout parameters; only with attachToRoot true is the row also
     * added to it.
     */
    @NonNull
    public static ItemPerformanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemPerformanceDetailsBinding>inflate(inflater, R.layout.item_performance_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemPerformanceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPerformanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemPerformanceDetailsBinding>inflate(inflater, R.layout.item_performance_details, null, false, bindingComponent);
    }
    public static ItemPerformanceDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemPerformanceDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_performance_details.
        return (ItemPerformanceDetailsBinding)bind(bindingComponent, view, R.layout.item_performance_details);
    }
}
