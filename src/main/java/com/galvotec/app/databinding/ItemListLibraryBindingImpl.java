/*
 * Writes the library's name into item_list_library whenever the bound LibraryHolder changes or the
 * binding is invalidated. Changes only mark mDirtyFlags under the lock and request a rebind.
 * executeBindings then takes and clears the flags and reads libraryHolder.library.name, stopping
 * at the first null, so a missing holder or library leaves the name view with null text. The
 * briefs list and the footer are located for the superclass but never written here.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemListLibraryBindingImpl extends ItemListLibraryBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The briefs and footer views have ids but no expressions, so they take fixed slots 2 and
        // 3, after the tagged root at 0 and the name view at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_library_briefs, 2);
        sViewsWithIds.put(R.id.item_library_footerParent, 3);
    }

    public ItemListLibraryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, enough for the highest index in sViewsWithIds, which is 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemListLibraryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Only the two tagged views need their binding tags cleared; setRootTag then records this
        // binding on the root.
        this.itemLibraryName.setTag(null);
        this.parentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites pending bits with 0x2, which passes the 0x3 mask and forces the name
                // to be rewritten.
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
        // Returns false for other ids without touching the current holder.
        if (BR.library_holder == variableId) {
            setLibraryHolder((com.galvotec.app.fragments.LibraryHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLibraryHolder(@Nullable com.galvotec.app.fragments.LibraryHolder LibraryHolder) {
        this.mLibraryHolder = LibraryHolder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.library_holder);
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
            // Zeroing the flags under the lock lets a setter that runs mid-pass schedule a fresh
            // pass instead of being dropped.
            mDirtyFlags = 0;
        }
        com.galvotec.app.fragments.LibraryHolder libraryHolder = mLibraryHolder;
        com.galvotec.app.Library libraryHolderLibrary = null;
        java.lang.String libraryHolderLibraryName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (libraryHolder != null) {
                    // read libraryHolder.library
                    libraryHolderLibrary = libraryHolder.getLibrary();
                }
                if (libraryHolderLibrary != null) {
                    // read libraryHolder.library.name
                    libraryHolderLibraryName = libraryHolderLibrary.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemLibraryName, libraryHolderLibraryName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): libraryHolder
        flag 1 (0x2L): null
    flag mapping end*/
}
