/*
 * Keeps a dashboard task row's two text views in step with a bound Task object. The constructor
 * maps the inflated views into an array of four slots, casts them into the base fields and marks
 * every binding dirty. setTask or setVariable then stores a new task in the inherited mTask and
 * raises a dirty bit. requestRebind later leads to executeBindings, which snapshots and clears the
 * bits under the object lock and copies the task's description and location into the text views.
 * Every read and write of the dirty mask happens inside synchronized(this), so a setter on one
 * thread and a rebind on another see a consistent mask.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.Task;

public class ItemDashboardTaskBindingImpl extends ItemDashboardTaskBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Views found by resource id rather than by binding tag go to fixed slots; the status
        // image lands in slot 3, which is the slot the constructor casts to ImageView.
        sViewsWithIds.put(com.galvotec.app.R.id.task_status_img, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemDashboardTaskBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDashboardTaskBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        // Clears the tags that mapBindings used to place these views in the array, once the array
        // has been built.
        this.taskDescription.setTag(null);
        this.taskLocation.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the 0x2 bit so that the first rebind fills the text views even before any task is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, whether from a setter or from invalidateAll, means
            // executeBindings has not yet consumed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids this layout does not declare, so callers can tell the variable was
        // not applied.
        if (BR.task == variableId) {
            setTask((Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTask(@Nullable Task Task) {
        this.mTask = Task;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.task);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask in one locked step means a setter that runs during the
            // view updates sets a fresh bit and triggers another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String taskTaskDescription = null;
        Task task = mTask;
        java.lang.String taskLocation = null;

        // The 0x3 mask covers both the task bit and the invalidate bit; for example, after setTask
        // alone the flags are 0x1, 0x1 & 0x3 is non-zero, and both getters are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null task leaves both strings null, so the text views are given null text
                // rather than keeping the previous task's values.
                if (task != null) {
                    // read Task.taskDescription
                    taskTaskDescription = task.getTaskDescription();
                    // read Task.location
                    taskLocation = task.getLocation();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.taskDescription, taskTaskDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.taskLocation, taskLocation);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): task
        flag 1 (0x2L): null
        flag mapping end*/
}
