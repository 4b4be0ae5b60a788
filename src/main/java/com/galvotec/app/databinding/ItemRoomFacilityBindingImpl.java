/*
 * Keeps the root TextView in step with the facility text through two dirty bits. The setter ORs in
 * 0x1 and invalidateAll sets 0x2, and both ask for a rebind. executeBindings later takes and
 * clears the bits under the lock, then writes the text if either bit was set.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;

public class ItemRoomFacilityBindingImpl extends ItemRoomFacilityBinding {

    /**
     * There are no included layouts and no views with ids, so mapBindings fills only slot 0, the
     * root.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.TextView mboundView0;

    public ItemRoomFacilityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 is the number of view slots mapBindings returns, just the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemRoomFacilityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root, so a later bind of that same view finds it.
        setRootTag(root);
        // Marks everything dirty so the first rebind writes the text even if the setter is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: dropping 0x1 loses nothing, because executeBindings treats
                // either bit the same way.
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
        // Any other id returns false; a value for this id that is not a String throws
        // ClassCastException.
        if (BR.room_facility == variableId) {
            setRoomFacility((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoomFacility(@Nullable java.lang.String RoomFacility) {
        this.mRoomFacility = RoomFacility;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.room_facility);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are watched (the count passed up is 0), so no change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and cleared in one locked step, so a setter call during the write below leaves
            // a fresh bit and a new rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String roomFacility = mRoomFacility;

        // Example: after only the setter the bits are 0x1, after construction 0x2; both give a
        // non-zero result with 0x3, so the text is written.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, roomFacility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomFacility
        flag 1 (0x2L): null
    flag mapping end*/
}
