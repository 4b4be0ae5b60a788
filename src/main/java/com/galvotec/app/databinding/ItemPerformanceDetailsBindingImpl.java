/*
 * Concrete binding for the performance-details row, keeping a two-bit dirty word that controls
 * when title and comments are copied from the bound PerformanceCorrections. Construction maps the
 * view tree into a five-slot array, passes the views to the parent and schedules a first full
 * pass. setPerformanceCorrection and invalidateAll set bits and request a rebind. executeBindings
 * takes and clears them under the lock and then writes both texts, leaving the number and date
 * views alone.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemPerformanceDetailsBindingImpl extends ItemPerformanceDetailsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 3 and 4 hold the number and date views found by id; slots 1 and 2 are title and
        // comments, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_performance_details_sno, 3);
        sViewsWithIds.put(R.id.item_performance_details_date, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemPerformanceDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemPerformanceDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's argument order differs from slot order: comments come from slot 2, date
        // from 4, number from 3 and title from 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.itemPerformanceDetailsComments.setTag(null);
        this.itemPerformanceDetailsTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, is used here. Any earlier bit 0 is dropped without loss,
                // because executeBindings treats bit 0 and bit 1 alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.performanceCorrection returns false with no change; a value of the
        // wrong type fails the cast.
        if (BR.performanceCorrection == variableId) {
            setPerformanceCorrection((com.galvotec.app.PerformanceCorrections) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPerformanceCorrection(@Nullable com.galvotec.app.PerformanceCorrections PerformanceCorrection) {
        this.mPerformanceCorrection = PerformanceCorrection;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.performanceCorrection);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed as one step under the lock, so a set arriving mid-pass
        // leaves a fresh bit for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String performanceCorrectionTitle = null;
        java.lang.String performanceCorrectionComments = null;
        com.galvotec.app.PerformanceCorrections performanceCorrection = mPerformanceCorrection;

        // Example: 0x1 & 0x3 = 1 and 0x2 & 0x3 = 2, both non-zero, so either trigger refreshes. A
        // null bound object leaves title and comments null, and both views are written empty.
        if ((dirtyFlags & 0x3L) != 0) {

                if (performanceCorrection != null) {
                    // read performanceCorrection.title
                    performanceCorrectionTitle = performanceCorrection.getTitle();
                    // read performanceCorrection.comments
                    performanceCorrectionComments = performanceCorrection.getComments();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemPerformanceDetailsComments, performanceCorrectionComments);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemPerformanceDetailsTitle, performanceCorrectionTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): performanceCorrection
        flag 1 (0x2L): null
    flag mapping end*/
}
