/*
 * Binds the item_user_assign_to_briefing layout to a User and exposes four of its views as final
 * fields: an image, job title text, name text and a radio button. The static inflate overloads
 * create the tree from the layout resource through DataBindingUtil. The bind overloads wrap an
 * existing view. Overloads without a component use DataBindingUtil's default one. The subclass
 * implements setUser to store the user and queue the text updates; getUser returns the stored
 * value.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvotec.app.R;
import com.galvotec.app.User;

public abstract class ItemUserAssignToBriefingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemAssignUserIv;

  @NonNull
  public final TextView itemAssignUserJobTitle;

  @NonNull
  public final TextView itemAssignUserName;

  @NonNull
  public final RadioButton itemUserAssignRadioButton;

  /**
   * Marked Bindable so the user property can be observed; null until setUser stores a value, and
   * written directly by the subclass.
   */
  @Bindable
  protected User mUser;

  /**
   * The view parameters must be in the same order in which the implementing constructor casts its
   * slots, or each field would hold the wrong view.
   */
  protected ItemUserAssignToBriefingBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView itemAssignUserIv, TextView itemAssignUserJobTitle,
      TextView itemAssignUserName, RadioButton itemUserAssignRadioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemAssignUserIv = itemAssignUserIv;
    this.itemAssignUserJobTitle = itemAssignUserJobTitle;
    this.itemAssignUserName = itemAssignUserName;
    this.itemUserAssignRadioButton = itemUserAssignRadioButton;
  }

  /**
   * Implementations store into mUser and schedule a rebind; the name and job title change on the
   * next binding pass.
   */
  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static ItemUserAssignToBriefingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemUserAssignToBriefingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated row is added to root; otherwise
    // root only shapes layout parameters.
    return DataBindingUtil.<ItemUserAssignToBriefingBinding>inflate(inflater, R.layout.item_user_assign_to_briefing, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemUserAssignToBriefingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemUserAssignToBriefingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attachment, so the returned root view must be added to a container by the
    // caller.
    return DataBindingUtil.<ItemUserAssignToBriefingBinding>inflate(inflater, R.layout.item_user_assign_to_briefing, null, false, bindingComponent);
  }

  public static ItemUserAssignToBriefingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemUserAssignToBriefingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must have been inflated from item_user_assign_to_briefing, since that layout id
    // selects the binding class that is cast here.
    return (ItemUserAssignToBriefingBinding)bind(bindingComponent, view, R.layout.item_user_assign_to_briefing);
  }
}
