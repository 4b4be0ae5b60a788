/*
 * Binds the item_staff layout to a User and exposes nine of the layout's views as final fields:
 * frame and linear containers, name and count text views, profile and thumb images, and a rating
 * bar. The static inflate overloads create the tree from R.layout.item_staff through
 * DataBindingUtil. The bind overloads wrap a view that is already inflated. The shorter overloads
 * fill in DataBindingUtil's default component. The subclass implements setUser to store the user
 * and schedule the write of its name, counts and rating into the views; getUser only reads the
 * stored field.
 */
package com.galvotec.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvotec.app.R;
import com.galvotec.app.User;

public abstract class ItemStaffBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout itemParentCircleCount;

  @NonNull
  public final LinearLayout itemParentThumbCount;

  @NonNull
  public final TextView itemStaffCirclecount;

  @NonNull
  public final LinearLayout itemStaffParent;

  @NonNull
  public final TextView itemStaffProfiename;

  @NonNull
  public final ImageView itemStaffProfileimg;

  @NonNull
  public final RatingBar itemStaffRatingbar;

  @NonNull
  public final TextView itemStaffThumbcount;

  @NonNull
  public final ImageView itemStaffThumbimg;

  /**
   * Marked Bindable so the user property can be observed; null until setUser runs, and written by
   * the subclass.
   */
  @Bindable
  protected User mUser;

  /**
   * The order of view parameters here must match the order in which the implementing constructor
   * casts its slot array, otherwise views land in the wrong fields.
   */
  protected ItemStaffBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout itemParentCircleCount, LinearLayout itemParentThumbCount,
      TextView itemStaffCirclecount, LinearLayout itemStaffParent, TextView itemStaffProfiename,
      ImageView itemStaffProfileimg, RatingBar itemStaffRatingbar, TextView itemStaffThumbcount,
      ImageView itemStaffThumbimg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemParentCircleCount = itemParentCircleCount;
    this.itemParentThumbCount = itemParentThumbCount;
    this.itemStaffCirclecount = itemStaffCirclecount;
    this.itemStaffParent = itemStaffParent;
    this.itemStaffProfiename = itemStaffProfiename;
    this.itemStaffProfileimg = itemStaffProfileimg;
    this.itemStaffRatingbar = itemStaffRatingbar;
    this.itemStaffThumbcount = itemStaffThumbcount;
    this.itemStaffThumbimg = itemStaffThumbimg;
  }

  /**
   * Implementations store into mUser, mark it dirty and request a rebind; the views update on the
   * next binding pass, not inside this call.
   */
  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static ItemStaffBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemStaffBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated row is added to root; otherwise
    // root only supplies layout parameters.
    return DataBindingUtil.<ItemStaffBinding>inflate(inflater, R.layout.item_staff, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemStaffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemStaffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given and nothing is attached, so the caller adds the returned root to a
    // container.
    return DataBindingUtil.<ItemStaffBinding>inflate(inflater, R.layout.item_staff, null, false, bindingComponent);
  }

  public static ItemStaffBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemStaffBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from the item_staff layout, because that layout id decides which binding
    // class is cast to ItemStaffBinding.
    return (ItemStaffBinding)bind(bindingComponent, view, R.layout.item_staff);
  }
}
