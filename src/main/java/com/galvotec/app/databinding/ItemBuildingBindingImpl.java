/*
 * Fills the item_building button's text from the bound BuildingName during the data binding
 * library's deferred rebind pass. Setters and invalidateAll only set bits in mDirtyFlags under the
 * object's lock and call requestRebind. executeBindings later takes and clears those bits. If
 * either bit is set, it walks buildingName.building.name with a null check at each step and writes
 * the result, so a missing BuildingName or Building leaves the button with null text.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;

public class ItemBuildingBindingImpl extends ItemBuildingBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemBuildingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects one tagged view, and slot 0 holds the root, which here is the
        // Button itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemBuildingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[0]
            );
        // Clearing the tag removes the layout's binding marker; setRootTag then stores this
        // binding on the root so a later bind() call can find it.
        this.nameTv.setTag(null);
        setRootTag(root);
        // Schedules a first bind, so the button is filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which still passes the 0x3 mask in
                // executeBindings.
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
        // Any other id returns false, so generic callers can tell that the variable does not
        // belong to this layout.
        if (BR.building_name == variableId) {
            setBuildingName((com.galvotec.app.BuildingName) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBuildingName(@Nullable com.galvotec.app.BuildingName BuildingName) {
        this.mBuildingName = BuildingName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.building_name);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so no observable field is tracked
        // and no field change is handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galvotec.app.BuildingName buildingName = mBuildingName;
        com.galvotec.app.Building buildingNameBuilding = null;
        java.lang.String buildingNameBuildingName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (buildingName != null) {
                    // read buildingName.building
                    buildingNameBuilding = buildingName.getBuilding();
                }
                if (buildingNameBuilding != null) {
                    // read buildingName.building.name
                    buildingNameBuildingName = buildingNameBuilding.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, buildingNameBuildingName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): buildingName
        flag 1 (0x2L): null
    flag mapping end*/
}
