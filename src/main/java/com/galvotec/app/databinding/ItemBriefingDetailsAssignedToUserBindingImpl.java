/*
 * Keeps the single TextView of item_briefing_details_assigned_to_user, which is also the layout's
 * root, showing the bound user's first and last name joined by one space. setUser and
 * invalidateAll set bits in mDirtyFlags and schedule a rebind. executeBindings later takes those
 * bits, builds the string and writes it through TextViewBindingAdapter. With no view IDs to map,
 * the TextView is located by its binding tag.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;

public class ItemBriefingDetailsAssignedToUserBindingImpl extends ItemBriefingDetailsAssignedToUserBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemBriefingDetailsAssignedToUserBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot only: the root, which is the name TextView itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemBriefingDetailsAssignedToUserBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        // Clears the tag that mapBindings used to find the view, and setRootTag then records this
        // binding on it.
        this.itemBriefingDetailsUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2, which alone passes the 0x3 test in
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
        // Any other id returns false, and a value that is not a User fails the cast.
        if (BR.user == variableId) {
            setUser((com.galvotec.app.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.galvotec.app.User User) {
        this.mUser = User;
        synchronized(this) {
            // Sets bit 0x1 even when the same User is passed again, so the name is always
            // recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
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
            // Copies and clears the flags under the lock, so a change made during this pass sets
            // new bits for a later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userFirstName = null;
        java.lang.String userLastName = null;
        java.lang.String javaLangStringConcatUserFirstNameUserLastName = null;
        com.galvotec.app.User user = mUser;

        // A user change (0x1) and a full refresh (0x2) lead to the same work.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null user both names stay null, and Java string concatenation writes them
                // as the word null, giving "null null"; a null last name alone makes the text end
                // in " null".
                if (user != null) {
                    // read user.firstName
                    userFirstName = user.getFirstName();
                    // read user.lastName
                    userLastName = user.getLastName();
                }
                // read ((user.firstName) + (" ")) + (user.lastName)
                javaLangStringConcatUserFirstNameUserLastName = ((userFirstName) + (" ")) + (userLastName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Uses the same mask as the block above, so the text written is always the string just
            // built.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemBriefingDetailsUserName, javaLangStringConcatUserFirstNameUserLastName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
