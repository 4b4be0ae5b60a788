/*
 * Binds the item_room_status layout to a RoomStatus value and exposes two of the layout's views, a
 * status image and a text view, as final fields. The static inflate overloads create the view tree
 * from R.layout.item_room_status through DataBindingUtil. The bind overloads attach a binding to a
 * view that is already inflated. Forms without a DataBindingComponent argument pass
 * DataBindingUtil's default component. The subclass supplies setRoomStatus, which stores the value
 * and schedules a rebind; getRoomStatus only returns whatever was last stored.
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
import android.widget.TextView;

import com.galvotec.app.R;
import com.galvotec.app.RoomStatus;

public abstract class ItemRoomStatusBinding extends ViewDataBinding {
  @NonNull
  public final ImageView statusImg;

  @NonNull
  public final TextView textView2;

  /**
   * Marked Bindable so the room_status property can be observed; stays null until setRoomStatus
   * runs, and the subclass writes it directly.
   */
  @Bindable
  protected RoomStatus mRoomStatus;

  protected ItemRoomStatusBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView statusImg, TextView textView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusImg = statusImg;
    this.textView2 = textView2;
  }

  /**
   * Implementations must store the value in mRoomStatus and queue a rebind; the text is written
   * later, not during this call.
   */
  public abstract void setRoomStatus(@Nullable RoomStatus roomStatus);

  @Nullable
  public RoomStatus getRoomStatus() {
    return mRoomStatus;
  }

  @NonNull
  public static ItemRoomStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRoomStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated row is added to root; with false,
    // root is only used for layout parameters.
    return DataBindingUtil.<ItemRoomStatusBinding>inflate(inflater, R.layout.item_room_status, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemRoomStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRoomStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a container itself.
    return DataBindingUtil.<ItemRoomStatusBinding>inflate(inflater, R.layout.item_room_status, null, false, bindingComponent);
  }

  public static ItemRoomStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemRoomStatusBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must have been inflated from item_room_status, because the layout id passed here is
    // used to pick the binding class that the result is cast to.
    return (ItemRoomStatusBinding)bind(bindingComponent, view, R.layout.item_room_status);
  }
}
