/*
 * Writes a bound Hotel's name into the row's name text view and leaves the image and the other
 * text view untouched. The constructor maps four views, passes three of them to the base class,
 * keeps the root layout privately and marks all bindings dirty. setHotel raises bit 0x1 and
 * requests a rebind. executeBindings takes and clears the mask under the object lock before
 * setting the text. The flag mask is shared between setter threads and the rebind, which is why
 * every access to it sits in synchronized(this).
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.Hotel;
import com.galvotec.app.R;

public class ItemHotelListBindingImpl extends ItemHotelListBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Views found by id get slots 2 and 3, after the root in slot 0 and the tagged name text
        // in slot 1.
        sViewsWithIds.put(R.id.item_hotel_iv, 2);
        sViewsWithIds.put(R.id.item_hotel_cloudbeds, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemHotelListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemHotelListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.itemHotelName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Setting bit 0x2 makes the first pass write the name, even when no hotel is set yet.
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
        // Unknown ids return false, so callers learn that the variable was not applied.
        if (BR.hotel == variableId) {
            setHotel((Hotel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHotel(@Nullable Hotel Hotel) {
        this.mHotel = Hotel;
        synchronized(this) {
            // OR-ing keeps any pending invalidate bit, so both causes are served by one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hotel);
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
            mDirtyFlags = 0;
        }
        java.lang.String hotelName = null;
        Hotel hotel = mHotel;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null hotel yields null text, which blanks the name instead of leaving the
                // previous hotel's name.
                if (hotel != null) {
                    // read Hotel.name
                    hotelName = hotel.getName();
                }
        }
        // Checked with the same 0x3 mask, so a set hotel (0x1) and a call to invalidateAll (0x2)
        // each lead to the setText call.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemHotelName, hotelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hotel
        flag 1 (0x2L): null
        flag mapping end*/
}
