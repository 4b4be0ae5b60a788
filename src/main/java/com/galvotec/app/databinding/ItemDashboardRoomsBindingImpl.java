/*
 * Shows a DashboardRoomItem in a dashboard row: setRoom stores the item and flags it, and a later
 * executeBindings pass writes the item's count as text into roomCount and its status string into
 * roomName. The status image is never written here. mDirtyFlags, touched under the object's lock
 * in each method, uses bit 0 for a new item and bit 1 for a full refresh.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.fragments.dashboard.DashboardRoomItem;

public class ItemDashboardRoomsBindingImpl extends ItemDashboardRoomsBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The status image is the only view found by id, at slot 3; slots 0 to 2 come from binding
        // tags.
        sViewsWithIds.put(com.galvotec.app.R.id.room_status_img, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemDashboardRoomsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDashboardRoomsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the count text and slot 1 the name text, matching the parent's parameter
        // order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.roomCount.setTag(null);
        this.roomName.setTag(null);
        setRootTag(root);
        // Leaves 0x2 pending, so the first pass writes both texts even when no item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: a pending item bit is dropped, but 0x2 still passes
                // the 0x3 test.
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
        // Any other id returns false, telling the caller that this layout has no such variable.
        if (BR.room == variableId) {
            setRoom((DashboardRoomItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoom(@Nullable DashboardRoomItem Room) {
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.room);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setRoom during this pass is kept for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int roomCount = 0;
        java.lang.String roomCountJavaLangString = null;
        java.lang.String roomStatus = null;
        com.galvotec.app.fragments.dashboard.DashboardRoomItem room = mRoom;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: a null room leaves the count 0, so roomCount shows "0" and roomName
                // gets null; a count of 5 becomes "5" through String.valueOf.
                if (room != null) {
                    // read room.status
                    roomStatus = room.getStatus();
                    // read room.count
                    roomCount = room.getCount();
                }


                // read (room.count) + ("")
                roomCountJavaLangString = java.lang.String.valueOf(roomCount);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.roomCount, roomCountJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.roomName, roomStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): room
        flag 1 (0x2L): null
    flag mapping end*/
}
