/*
 * Implements the staff binding: nine views are mapped into slots and then passed to the base
 * class, and one synchronized dirty-flag word tracks pending work. Bit 0x1 marks a new user and
 * bit 0x2 marks a full rebind. setUser, setVariable and invalidateAll only set bits and request a
 * rebind. executeBindings then reads the user once and derives four values from it. It writes
 * "first last" into the name view, the corrections count into the circle count view, the redo
 * count into the thumb count view and the rating into the rating bar.
 */
package com.galvotec.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemStaffBindingImpl extends ItemStaffBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four views have ids but no expressions, so they take slots 5 to 8; slots 0 to 4
        // hold the parent layout, name, thumb count, circle count and rating bar.
        sViewsWithIds.put(R.id.item_parent_thumb_count, 6);
        sViewsWithIds.put(R.id.item_staff_profileimg, 5);
        sViewsWithIds.put(R.id.item_staff_thumbimg, 7);
        sViewsWithIds.put(R.id.item_parent_circle_count, 8);
    }

    public ItemStaffBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, for indices 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemStaffBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot's view type and the base constructor's parameter position;
        // for example, slot 8 is the FrameLayout passed as itemParentCircleCount.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RatingBar) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            );
        // Clears only the tags of the five views in slots 0 to 4, which are the ones mapBindings
        // found through tags rather than through ids.
        this.itemStaffCirclecount.setTag(null);
        this.itemStaffParent.setTag(null);
        this.itemStaffProfiename.setTag(null);
        this.itemStaffRatingbar.setTag(null);
        this.itemStaffThumbcount.setTag(null);
        setRootTag(root);
        // Queues the first pass so the views are filled even before a user is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: pending bits become just 0x2, which the 0x3
                // mask still matches.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The initial all-ones value makes this true even before the first invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the user variable id is accepted; any other id returns false and leaves the state
        // unchanged.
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
            // The OR keeps a pending 0x2, so a queued full rebind still runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never lead to a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and reset under the lock, so a setUser that arrives during the
            // pass stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userFirstName = null;
        float userRatingJavaLangObjectNullFloat0 = 0.0f;
        double userRating = 0.0;
        java.lang.String javaLangStringConcatUserFirstNameUserLastName = null;
        com.galvotec.app.User user = mUser;
        java.lang.String userLastName = null;
        java.lang.String textViewAndroidTextInttostringUserRedo = null;
        java.lang.String integerToStringUserCorrections = null;
        java.lang.String javaLangStringConcatUserFirstNameJavaLangString = null;
        int userRedo = 0;
        java.lang.Integer userCorrections = null;
        int userCorrectionsJavaLangObjectNull0Safeunbox = 0;

        // Runs when either bit is set; one pass recomputes all four outputs together.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null user the locals keep their defaults: rating 0.0, redo 0, corrections
                // null, and both names null.
                if (user != null) {
                    // read user.rating
                    userRating = user.getRating();
                    // read user.firstName
                    userFirstName = user.getFirstName();
                    // read user.redo
                    userRedo = user.getRedo();
                    // read user.corrections
                    userCorrections = user.getCorrections();
                    // read user.lastName
                    userLastName = user.getLastName();
                }


                // read (float) user.rating
                userRatingJavaLangObjectNullFloat0 = ((float)(userRating));
                // read (user.firstName) + (" ")
                javaLangStringConcatUserFirstNameJavaLangString = (userFirstName) + (" ");
                // read Integer.toString(user.redo)
                textViewAndroidTextInttostringUserRedo = java.lang.Integer.toString(userRedo);
                // read ViewDataBinding.safeUnbox(user.corrections)
                userCorrectionsJavaLangObjectNull0Safeunbox = android.databinding.ViewDataBinding.safeUnbox(userCorrections);
                // safeUnbox turns a null corrections value into 0, so the circle count shows "0";
                // a value of 12 shows "12".
                integerToStringUserCorrections = java.lang.Integer.toString(userCorrectionsJavaLangObjectNull0Safeunbox);
                // read ((user.firstName) + (" ")) + (user.lastName)
                javaLangStringConcatUserFirstNameUserLastName = (javaLangStringConcatUserFirstNameJavaLangString) + (userLastName);
        }
        // The same mask as the compute block, so the views are written only when the values above
        // were recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemStaffCirclecount, integerToStringUserCorrections);
            // Java string concatenation renders null as "null", so a null user or null name parts
            // give "null null"; for example, Ana and Ruiz give "Ana Ruiz".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemStaffProfiename, javaLangStringConcatUserFirstNameUserLastName);
            // With a null user this sets the rating to 0.0f.
            android.databinding.adapters.RatingBarBindingAdapter.setRating(this.itemStaffRatingbar, userRatingJavaLangObjectNullFloat0);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemStaffThumbcount, textViewAndroidTextInttostringUserRedo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
