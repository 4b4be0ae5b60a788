/*
 * Shows a FloorName's floor number as the text of a button that is itself the item's root view.
 * The constructor maps one view, casts it into nameTv and marks the binding dirty. setFloor stores
 * the floor, raises bit 0x1 and requests a rebind. executeBindings takes and clears the mask under
 * the lock, converts the number with String.valueOf and sets it on the button.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.FloorName;

public class ItemFloorBindingImpl extends ItemFloorBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id table is needed because the only view is the root, which is found in slot 0.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemFloorBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 1 gives an array with only slot 0, the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemFloorBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[0]
            );
        this.nameTv.setTag(null);
        setRootTag(root);
        // Bit 0x2 forces the first pass, so the button shows a label before any floor is set.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than floor return false and leave the stored floor unchanged.
        if (BR.floor == variableId) {
            setFloor((FloorName) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFloor(@Nullable FloorName Floor) {
        this.mFloor = Floor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.floor);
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
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask under the lock means a setFloor that runs during the
            // view update is picked up by a later pass.
            mDirtyFlags = 0;
        }
        int floorFloorNoInt0 = 0;
        int floorFloorNo = 0;
        java.lang.String floorFloorNoInt = null;
        FloorName floor = mFloor;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null floor leaves the number at 0, so the button reads "0" rather than keeping
                // an older label.
                if (floor != null) {
                    // read Floor.floorNo
                    floorFloorNo = floor.getFloorNo();
                }
                    floorFloorNoInt0 = floorFloorNo;
                // read String.valueOf(Floor.floorNo)
                floorFloorNoInt = java.lang.String.valueOf(floorFloorNoInt0);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, floorFloorNoInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): floor
        flag 1 (0x2L): null
        flag mapping end*/
}
