/*
 * Fills the title and description TextViews of item_briefing_video_links_list from two keys of the
 * bound map. The constructor maps the root LinearLayout and the two TextViews by their binding
 * tags, clears those tags and marks everything dirty. setMap and invalidateAll set bits in
 * mDirtyFlags and schedule a rebind. executeBindings later takes those bits, looks up "videoTitle"
 * and "videoDescription" and writes both views.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;

public class ItemBriefingVideoLinksListBindingImpl extends ItemBriefingVideoLinksListBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemBriefingVideoLinksListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, all found by tag: the root in slot 0, the title in slot 1 and the
        // description in slot 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBriefingVideoLinksListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 comes first because the base constructor takes description before title.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags that mapBindings used to find these views, then setRootTag records this
        // binding on the root.
        this.videoLinkDescription.setTag(null);
        this.videoLinkTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 instead of OR-ing it, since the full-refresh bit covers a pending
                // map change.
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
        // Other ids return false; a value that is not a HashMap fails the cast, but its type
        // arguments are not checked at run time.
        if (BR.map == variableId) {
            setMap((java.util.HashMap<java.lang.String, java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMap(@Nullable java.util.HashMap<java.lang.String, java.lang.String> Map) {
        this.mMap = Map;
        synchronized(this) {
            // Bit 0x1 is set even when the same map is passed again, so changed entries are reread
            // on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.map);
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
            // Copies and clears the flags under the lock, so a setMap during this pass sets a
            // fresh bit for a later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mapVideoTitle = null;
        java.lang.String mapVideoDescription = null;
        java.util.HashMap<java.lang.String, java.lang.String> map = mMap;

        // A map change (0x1) and a full refresh (0x2) lead to the same lookups.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null map, or a map missing a key, gives null for that string, because
                // HashMap.get returns null for an absent key; for example a map holding only
                // videoTitle leaves the description null.
                if (map != null) {
                    // read map["videoTitle"]
                    mapVideoTitle = map.get("videoTitle");
                    // read map["videoDescription"]
                    mapVideoDescription = map.get("videoDescription");
                }
        }
        // Uses the same mask as the lookup block; a null string is written too, and TextView shows
        // it as empty text.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.videoLinkDescription, mapVideoDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.videoLinkTitle, mapVideoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): map
        flag 1 (0x2L): null
    flag mapping end*/
}
