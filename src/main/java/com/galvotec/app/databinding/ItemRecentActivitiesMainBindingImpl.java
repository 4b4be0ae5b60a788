/*
 * Concrete binding for the recent-activity row: construction maps six views into an array, passes
 * them to the parent and schedules a full pass. setTask and invalidateAll set dirty bits and
 * request a rebind. executeBindings takes and clears the bits under the lock, walks from the Task
 * to its assigned User to build a full name, and writes that name with the task description. The
 * picture, date and status views are only located by id.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemRecentActivitiesMainBindingImpl extends ItemRecentActivitiesMainBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-located views go to slots 3 to 5; slots 1 and 2 are the name and description text
        // views, and slot 0 is the root.
        sViewsWithIds.put(R.id.ra_image, 3);
        sViewsWithIds.put(R.id.ra_datentime, 4);
        sViewsWithIds.put(R.id.status_img, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemRecentActivitiesMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemRecentActivitiesMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.raDescription.setTag(null);
        this.raName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, replacing pending bits. Nothing is lost, since executeBindings
                // masks both bits with 0x3 and refreshes everything either way.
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
        // Only BR.task is handled; other ids return false, and a non-Task value fails the cast.
        if (BR.task == variableId) {
            setTask((com.galvotec.app.Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTask(@Nullable com.galvotec.app.Task Task) {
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
            // The flags are read and cleared together under the lock, so a setTask arriving
            // mid-pass leaves its bit for another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galvotec.app.User taskAssignedTo = null;
        java.lang.String taskAssignedToFirstName = null;
        java.lang.String taskAssignedToLastName = null;
        java.lang.String javaLangStringConcatTaskAssignedToFirstNameTaskAssignedToLastName = null;
        java.lang.String taskTaskDescription = null;
        com.galvotec.app.Task task = mTask;

        if ((dirtyFlags & 0x3L) != 0) {

                if (task != null) {
                    // read task.assignedTo
                    taskAssignedTo = task.getAssignedTo();
                    // read task.taskDescription
                    taskTaskDescription = task.getTaskDescription();
                }
                // Guards the second step of the task.assignedTo chain: with no Task or no
                // assignee, both name parts stay null.
                if (taskAssignedTo != null) {
                    // read task.assignedTo.firstName
                    taskAssignedToFirstName = taskAssignedTo.getFirstName();
                    // read task.assignedTo.lastName
                    taskAssignedToLastName = taskAssignedTo.getLastName();
                }
                // read ((task.assignedTo.firstName) + (" ")) + (task.assignedTo.lastName)
                javaLangStringConcatTaskAssignedToFirstNameTaskAssignedToLastName = ((taskAssignedToFirstName) + (" ")) + (taskAssignedToLastName);
        }
        // The name is the two parts joined by a space, and Java concatenation prints a null part
        // as null. First name "first" and last name "last" give "first last"; a missing assignee
        // gives "null null".
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.raName, javaLangStringConcatTaskAssignedToFirstNameTaskAssignedToLastName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.raDescription, taskTaskDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): task
        flag 1 (0x2L): null
    flag mapping end*/
}
