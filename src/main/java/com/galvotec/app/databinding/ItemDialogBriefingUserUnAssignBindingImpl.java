/*
 * Fills a briefing dialog row's name text from a bound User. The constructor places five views
 * into an array, hands the checkbox, frame, name text and image to the base class, and marks
 * everything dirty. setUser or setVariable then stores the user, raises bit 0x1 and asks for a
 * rebind. executeBindings snapshots and clears the mask under the lock; when either bit is set, it
 * joins the first and last name with one space and sets the result on the name text, while the
 * image and checkbox are not written here.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;
import com.galvotec.app.User;

public class ItemDialogBriefingUserUnAssignBindingImpl extends ItemDialogBriefingUserUnAssignBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These three views are found by id and placed in slots 2, 3 and 4; slot 1 is the tagged
        // name text and slot 0 is the root layout, matching the casts in the constructor.
        sViewsWithIds.put(R.id.item_dialog_brief_user_iv, 2);
        sViewsWithIds.put(R.id.checkbox_parent, 3);
        sViewsWithIds.put(R.id.checkbox, 4);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemDialogBriefingUserUnAssignBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 5 sizes the array to hold slots 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDialogBriefingUserUnAssignBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.itemBriefUserName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so that the first pass writes the name text even when no user is set.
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
        // Any other id returns false without touching the stored user.
        if (BR.user == variableId) {
            setUser((User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized(this) {
            // OR-ing keeps the invalidate bit if it is still pending, so one pass covers both
            // causes.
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
            dirtyFlags = mDirtyFlags;
            // Clearing the mask here lets a setter that runs during this pass set a new bit and
            // schedule another pass.
            mDirtyFlags = 0;
        }
        java.lang.String userFirstNameUserLastName = null;
        java.lang.String userFirstName = null;
        java.lang.String userLastName = null;
        User user = mUser;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null user both parts stay null, and string concatenation turns each null
                // into the text null, so the row shows "null null".
                if (user != null) {
                    // read User.firstName
                    userFirstName = user.getFirstName();
                    // read User.lastName
                    userLastName = user.getLastName();
                }


                // read (User.firstName) + (" ")
                userFirstNameUserLastName = (userFirstName) + (" ");


                // read ((User.firstName) + (" ")) + (User.lastName)
                userFirstNameUserLastName = (userFirstNameUserLastName) + (userLastName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemBriefUserName, userFirstNameUserLastName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
        flag mapping end*/
}
