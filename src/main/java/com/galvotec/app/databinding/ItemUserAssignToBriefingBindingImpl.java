/*
 * Implements the briefing-assignment row binding. The constructor maps five views into slots,
 * passes four of them to the base class, and keeps the root layout privately. A dirty-flag word
 * guarded by synchronized(this) records pending work: bit 0x1 for a new user and bit 0x2 for a
 * full rebind. setUser, setVariable and invalidateAll only set bits and request a rebind.
 * executeBindings then writes the user's job title and the text "first last" into the two text
 * views. The radio button and the image are never written here.
 */
package com.galvotec.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemUserAssignToBriefingBindingImpl extends ItemUserAssignToBriefingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The radio button and image have ids but no expressions, so they take slots 3 and 4;
        // slots 0 to 2 hold the root layout, the name and the job title.
        sViewsWithIds.put(R.id.item_user_assign_radio_button, 3);
        sViewsWithIds.put(R.id.item_assign_user_iv, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemUserAssignToBriefingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count, for indices 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemUserAssignToBriefingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match both the slot's view type and the base constructor's parameter
        // order; for example, slot 2 is the job title and slot 1 is the name.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            );
        // Clears the tags of the views that mapBindings found through tags; the id-mapped radio
        // button and image are left alone.
        this.itemAssignUserJobTitle.setTag(null);
        this.itemAssignUserName.setTag(null);
        // The root layout has no field in the base class, so it is kept here and read only to
        // clear its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first pass so the text views are set even if no user is ever bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment: pending bits become 0x2, which still passes the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The all-ones start value makes this true until the first pass has cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the user variable id is accepted; any other id returns false and changes nothing.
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
            // The OR keeps a pending full-rebind bit instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a concurrent setUser remains pending
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userLastName = null;
        java.lang.String userJobTitle = null;
        com.galvotec.app.User user = mUser;
        java.lang.String userFirstName = null;
        java.lang.String javaLangStringConcatUserFirstNameJavaLangString = null;
        java.lang.String javaLangStringConcatUserFirstNameUserLastName = null;

        // Either bit triggers the recomputation; for example, flags 0x2 from the constructor and
        // 0x1 from setUser both match.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null user the job title and both names stay null.
                if (user != null) {
                    // read user.lastName
                    userLastName = user.getLastName();
                    // read user.jobTitle
                    userJobTitle = user.getJobTitle();
                    // read user.firstName
                    userFirstName = user.getFirstName();
                }


                // read (user.firstName) + (" ")
                javaLangStringConcatUserFirstNameJavaLangString = (userFirstName) + (" ");
                // read ((user.firstName) + (" ")) + (user.lastName)
                javaLangStringConcatUserFirstNameUserLastName = (javaLangStringConcatUserFirstNameJavaLangString) + (userLastName);
        }
        // The same mask as above, so the text views are written only when their values were just
        // recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null job title is passed straight to setText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemAssignUserJobTitle, userJobTitle);
            // Java concatenation renders null parts as "null", so a null user shows "null null";
            // for example, Li and Chen show "Li Chen".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemAssignUserName, javaLangStringConcatUserFirstNameUserLastName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
