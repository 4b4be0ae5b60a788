/*
 * Shows an InventoryDetails record in a dashboard row: setInventoryDetails stores the record and
 * flags it, and a later executeBindings pass writes its product name and available quantity into
 * the two text views. The picture is never written here. The mDirtyFlags bit set, touched under
 * the object's lock in each method, holds bit 0 for a new record and bit 1 for a full refresh.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.InventoryDetails;

public class ItemDashboardInventoryBindingImpl extends ItemDashboardInventoryBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the picture is found by id, at slot 3; slot 0 (the root LinearLayout) and slots 1
        // and 2 (name and stock text) come from binding tags.
        sViewsWithIds.put(com.galvotec.app.R.id.item_inventory_item_pic, 3);
    }
    /**
     * Kept here because the parent class has no field for the root layout.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemDashboardInventoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDashboardInventoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast order must match the parent constructor's parameters: name text, picture, stock
        // text.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.itemInventoryItemName.setTag(null);
        this.itemInventoryItemStock.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only 0x2 pending, so the first pass fills both texts even when no record is set.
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
        if (BR.inventory_details == variableId) {
            setInventoryDetails((InventoryDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInventoryDetails(@Nullable InventoryDetails InventoryDetails) {
        this.mInventoryDetails = InventoryDetails;
        synchronized(this) {
            // From the constructor's 0x2 this gives 0x3; either bit makes the next pass rewrite
            // both texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.inventory_details);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear together under the lock, so a setter call during this pass leaves its bit
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int inventoryDetailsQuantityAvailable = 0;
        java.lang.String integerToStringInventoryDetailsQuantityAvailable = null;
        java.lang.String inventoryDetailsProductName = null;
        com.galvotec.app.InventoryDetails inventoryDetails = mInventoryDetails;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: a null record leaves the name null and the quantity 0, so the stock
                // text becomes "0", not empty; a quantity of 12 becomes "12".
                if (inventoryDetails != null) {
                    // read inventoryDetails.productName
                    inventoryDetailsProductName = inventoryDetails.getProductName();
                    // read inventoryDetails.quantityAvailable
                    inventoryDetailsQuantityAvailable = inventoryDetails.getQuantityAvailable();
                }


                // read Integer.toString(inventoryDetails.quantityAvailable)
                integerToStringInventoryDetailsQuantityAvailable = Integer.toString(inventoryDetailsQuantityAvailable);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemInventoryItemName, inventoryDetailsProductName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemInventoryItemStock, integerToStringInventoryDetailsQuantityAvailable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inventoryDetails
        flag 1 (0x2L): null
    flag mapping end*/
}
