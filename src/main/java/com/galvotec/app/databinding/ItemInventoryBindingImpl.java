/*
 * Keeps the product name and stock views of item_inventory in step with the bound InventoryDetails
 * through the library's deferred rebind cycle. setInventoryDetails and invalidateAll set bits in
 * mDirtyFlags under the lock and request a rebind. executeBindings later snapshots and clears
 * those bits and, if either is set, reads the name and quantity and writes both TextViews
 * together. The three views looked up by id are handed to the superclass but never written here.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

/**
 * Binds one InventoryDetails and fills the product name and the stock count. The caller fills
 * the picture and the date.
 */
public class ItemInventoryBindingImpl extends ItemInventoryBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views have an id but no binding expression, so they get fixed slots after the
        // tagged ones. Slots 0 to 2 hold the root and the two bound text views, and slots 3 to 5
        // hold the picture, the date and the more button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_inventory_item_pic, 3);
        sViewsWithIds.put(R.id.item_inventory_item_date, 4);
        sViewsWithIds.put(R.id.item_inventory_item_more, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemInventoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots in all, enough to cover the highest index in sViewsWithIds, which is 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemInventoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the tagged views have their binding tags cleared, since the other three were found
        // by id.
        this.mboundView0.setTag(null);
        this.itemInventoryItemName.setTag(null);
        this.itemInventoryItemStock.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 replaces any pending bits and still passes the 0x3 mask, so the next pass
                // rewrites both views.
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
        // Any other id returns false and leaves the current details untouched.
        if (BR.inventory_details == variableId) {
            setInventoryDetails((com.galvotec.app.InventoryDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInventoryDetails(@Nullable com.galvotec.app.InventoryDetails InventoryDetails) {
        this.mInventoryDetails = InventoryDetails;
        synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags inside the lock means a setter called during this pass adds a new
            // bit and schedules another pass.
            mDirtyFlags = 0;
        }
        int inventoryDetailsQuantityAvailable = 0;
        java.lang.String integerToStringInventoryDetailsQuantityAvailable = null;
        java.lang.String inventoryDetailsProductName = null;
        com.galvotec.app.InventoryDetails inventoryDetails = mInventoryDetails;

        if ((dirtyFlags & 0x3L) != 0) {

                if (inventoryDetails != null) {
                    // read inventoryDetails.productName
                    inventoryDetailsProductName = inventoryDetails.getProductName();
                    // read inventoryDetails.quantityAvailable
                    inventoryDetailsQuantityAvailable = inventoryDetails.getQuantityAvailable();
                }
                // read Integer.toString(inventoryDetails.quantityAvailable)
                integerToStringInventoryDetailsQuantityAvailable = java.lang.Integer.toString(inventoryDetailsQuantityAvailable);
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
