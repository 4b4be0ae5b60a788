/*
 * Implements the room status binding around one dirty-flag word that is guarded by
 * synchronized(this). The constructor maps the inflated views into slot-indexed array entries and
 * hands the image and text view to the base class. It then requests the first full bind.
 * setRoomStatus sets bit 0x1 and invalidateAll sets bit 0x2, and each then schedules a rebind.
 * executeBindings later takes a snapshot of the flags, clears them, and writes the status name
 * into the text view.
 */
package com.galvotec.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemRoomStatusBindingImpl extends ItemRoomStatusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The status image has an id but no binding expression, so this table places it in slot 2;
        // mapBindings fills slots 0 and 1 with the root layout and the text view.
        sViewsWithIds.put(R.id.statusImg, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemRoomStatusBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count, covering indices 0 to 2 that the private constructor reads back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemRoomStatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate the bound views, so they no longer carry
        // those markers.
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        // Stores this binding on the root view so that a later bind on the same view returns this
        // instance.
        setRootTag(root);
        // Forces the first pass even though no RoomStatus has been set yet; with a null status,
        // the text view receives null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any pending bit is replaced by 0x2, which the
                // 0x3 mask in executeBindings still matches.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so before the constructor's invalidateAll this
            // already reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the room_status variable id is accepted; any other id returns false and leaves the
        // state unchanged.
        if (BR.room_status == variableId) {
            setRoomStatus((com.galvotec.app.RoomStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoomStatus(@Nullable com.galvotec.app.RoomStatus RoomStatus) {
        this.mRoomStatus = RoomStatus;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll, so a full rebind is never downgraded.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.room_status);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are observed here, so no observable field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the same lock, so a setter that runs after this
            // point leaves a fresh pending bit instead of having it lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final com.galvotec.app.RoomStatus roomStatus = mRoomStatus;
        java.lang.String textViewAndroidTextRoomStatusName = null;

        // Either bit triggers the work, for example flags 0x1 & 0x3 = 0x1, and the initial 0x2 &
        // 0x3 = 0x2.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null status leaves the name null, and that null is passed straight to setText.
                if (roomStatus != null) {
                    // read roomStatus.name
                    textViewAndroidTextRoomStatusName = roomStatus.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, textViewAndroidTextRoomStatusName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomStatus
        flag 1 (0x2L): null
    flag mapping end*/
}
