/*
 * Concrete binding for the maintenance row: it gathers the inflated views into an array, hands
 * them to the parent constructor, and keeps a dirty-flag word that decides when the Damage is
 * copied into the text views. setDamage and invalidateAll set a bit and request a rebind.
 * executeBindings later takes and clears the bits under the object's lock, then reads description,
 * location and priority and writes them. Views without a binding expression are only located by
 * id.
 */
package com.galvotec.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvotec.app.BR;
import com.galvotec.app.R;

public class ItemMaintenanceListBindingImpl extends ItemMaintenanceListBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by id are placed at these fixed slots of the bindings array; slots 0 to 3
        // hold the root and the three text views that receive Damage values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_maintenance_priority_color, 4);
        sViewsWithIds.put(R.id.item_maintenance_date, 5);
        sViewsWithIds.put(R.id.item_maintenance_attachment, 6);
        sViewsWithIds.put(R.id.item_maintenance_item_more, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemMaintenanceListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemMaintenanceListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root and the three bound text views have their tags cleared. setRootTag then
        // records this binding on the root so a later bind on that view finds it.
        this.mboundView0.setTag(null);
        this.itemMaintenanceLocation.setTag(null);
        this.itemMaintenanceName.setTag(null);
        this.itemMaintenancePriority.setTag(null);
        setRootTag(root);
        // This call comes last so the first pass writes all three texts; with no Damage yet they
        // are written as null and show empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 stands for a full refresh. Assigning replaces any pending bits without
                // loss, because executeBindings tests both bits with one mask. The field's
                // all-ones starting value is narrowed to 0x2 here.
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

    /**
     * Only BR.damage is accepted; any other id returns false and changes nothing, while a non-null
     * value of another type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.damage == variableId) {
            setDamage((com.galvotec.app.Damage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDamage(@Nullable com.galvotec.app.Damage Damage) {
        this.mDamage = Damage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.damage);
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
            // The flags are taken and zeroed under the lock. A setDamage arriving during this pass
            // therefore sets a new bit and requests another rebind instead of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String damageDamageDescription = null;
        java.lang.String damageLocation = null;
        java.lang.String damagePriority = null;
        com.galvotec.app.Damage damage = mDamage;

        // Mask 0x3 covers both flags: 0x1 after setDamage gives 1 and 0x2 after invalidateAll
        // gives 2, so either refreshes, while 0 skips. A null Damage leaves all three strings
        // null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (damage != null) {
                    // read damage.damageDescription
                    damageDamageDescription = damage.getDamageDescription();
                    // read damage.location
                    damageLocation = damage.getLocation();
                    // read damage.priority
                    damagePriority = damage.getPriority();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemMaintenanceLocation, damageLocation);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemMaintenanceName, damageDamageDescription);
            // The callers colour the priority dot from this text ("high", "medium", "low").
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemMaintenancePriority, damagePriority);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): damage
        flag 1 (0x2L): null
    flag mapping end*/
}
