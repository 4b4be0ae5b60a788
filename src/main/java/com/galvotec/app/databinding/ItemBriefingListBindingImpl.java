/*
 * Fills the title and description TextViews of item_briefing_list from the bound BriefingHolder's
 * briefs, and maps all nine views of the layout for callers. The constructor walks the inflated
 * tree into a nine-slot array, passes each slot to the base class and marks the whole binding
 * dirty. setBriefingHolder and invalidateAll set bits in mDirtyFlags and schedule a rebind.
 * executeBindings later takes those bits, reads Title and Description without failing on nulls,
 * and writes both views.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemBriefingListBindingImpl extends ItemBriefingListBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 8 are found by view ID. Slot 0, the root, and slots 1 and 2, the bound title and
     * description, are found by their binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_brief_user_1_iv, 3);
        sViewsWithIds.put(R.id.item_brief_user_2_iv, 4);
        sViewsWithIds.put(R.id.item_brief_user_3_iv, 5);
        sViewsWithIds.put(R.id.item_brief_more_user_text, 6);
        sViewsWithIds.put(R.id.item_briefing_footerparent, 7);
        sViewsWithIds.put(R.id.item_briefing_date, 8);
    }

    public ItemBriefingListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root, the two bound TextViews and the six IDs above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemBriefingListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes views in field order, so slots come out of order: for example
        // slot 6 goes to the more-users text and slot 1 to the title.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the binding tags on the three tag-found views, and setRootTag then records this
        // binding on the root for later bind calls.
        this.itemBriefingDescription.setTag(null);
        this.itemBriefingTitle.setTag(null);
        this.parentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 instead of OR-ing it, since the full-refresh bit already covers a
                // pending holder change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the all-ones starting value until the first executeBindings, and again
            // after any setter call until the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Other ids return false, and a value that is not a BriefingHolder fails the cast.
        if (BR.briefing_holder == variableId) {
            setBriefingHolder((com.galvotec.app.BriefingHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBriefingHolder(@Nullable com.galvotec.app.BriefingHolder BriefingHolder) {
        // Only the flag update is locked; the field write and the calls after it are not.
        this.mBriefingHolder = BriefingHolder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Raises a change for BR.briefing_holder to observers of this binding, then schedules a
        // rebind rather than updating the views now.
        notifyPropertyChanged(BR.briefing_holder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter call during this pass sets a
        // fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galvotec.app.BriefingHolder briefingHolder = mBriefingHolder;
        com.galvotec.app.Briefs briefingHolderBriefs = null;
        java.lang.String briefingHolderBriefsTitle = null;
        java.lang.String briefingHolderBriefsDescription = null;

        // A holder change (0x1) and a full refresh (0x2) lead to the same reads.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null holder, or a holder whose getBriefs returns null, leaves both strings
                // null, and null is then written to both views, where TextView shows empty text.
                if (briefingHolder != null) {
                    // read briefingHolder.briefs
                    briefingHolderBriefs = briefingHolder.getBriefs();
                }
                if (briefingHolderBriefs != null) {
                    // read briefingHolder.briefs.Title
                    briefingHolderBriefsTitle = briefingHolderBriefs.getTitle();
                    // read briefingHolder.briefs.Description
                    briefingHolderBriefsDescription = briefingHolderBriefs.getDescription();
                }
        }
        // Uses the same mask as the block above, so the values written are the ones just read.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemBriefingDescription, briefingHolderBriefsDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemBriefingTitle, briefingHolderBriefsTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): briefingHolder
        flag 1 (0x2L): null
    flag mapping end*/
}
