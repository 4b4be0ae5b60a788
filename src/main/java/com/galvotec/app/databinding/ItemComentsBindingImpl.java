/*
 * Renders one RoomComments into item_coments: the comment text, and the author's first and last
 * name joined by a space. A setter or invalidateAll sets bits in mDirtyFlags under the lock and
 * asks for a rebind. executeBindings then snapshots and clears those bits and recomputes both
 * strings from the current mRoomComments, reading through roomComments.userID with a null check at
 * each level. Both views are always rewritten together, because either bit alone passes the same
 * 0x3 mask.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;

public class ItemComentsBindingImpl extends ItemComentsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemComentsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, all found through layout tags because sViewsWithIds is null: 0 is the
        // LinearLayout root, 1 the user name and 2 the comment text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemComentsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared after mapping so they no longer mark the views for binding; setRootTag
        // then stores this binding on the root for later bind() lookups.
        this.mboundView0.setTag(null);
        this.itemComentsText.setTag(null);
        this.itemComentsUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any pending bits are replaced by 0x2, which still selects every view in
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
        if (BR.room_comments == variableId) {
            setRoomComments((com.galvotec.app.RoomComments) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoomComments(@Nullable com.galvotec.app.RoomComments RoomComments) {
        this.mRoomComments = RoomComments;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.room_comments);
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
            // Because the flags are read and zeroed under the lock, a setter that runs during this
            // pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galvotec.app.RoomComments roomComments = mRoomComments;
        com.galvotec.app.User roomCommentsUserID = null;
        java.lang.String roomCommentsUserIDFirstName = null;
        java.lang.String roomCommentsUserIDLastName = null;
        java.lang.String javaLangStringConcatRoomCommentsUserIDFirstNameRoomCommentsUserIDLastName = null;
        java.lang.String roomCommentsComment = null;

        // The test holds for both bits: 0x1 from setRoomComments and 0x2 from invalidateAll each
        // give a nonzero result against 0x3.
        if ((dirtyFlags & 0x3L) != 0) {

                if (roomComments != null) {
                    // read roomComments.userID
                    roomCommentsUserID = roomComments.getUserID();
                    // read roomComments.comment
                    roomCommentsComment = roomComments.getComment();
                }
                if (roomCommentsUserID != null) {
                    // read roomComments.userID.firstName
                    roomCommentsUserIDFirstName = roomCommentsUserID.getFirstName();
                    // read roomComments.userID.lastName
                    roomCommentsUserIDLastName = roomCommentsUserID.getLastName();
                }
                // read ((roomComments.userID.firstName) + (" ")) + (roomComments.userID.lastName)
                javaLangStringConcatRoomCommentsUserIDFirstNameRoomCommentsUserIDLastName = ((roomCommentsUserIDFirstName) + (" ")) + (roomCommentsUserIDLastName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemComentsText, roomCommentsComment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemComentsUserName, javaLangStringConcatRoomCommentsUserIDFirstNameRoomCommentsUserIDLastName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomComments
        flag 1 (0x2L): null
    flag mapping end*/
}
