/*
 * Declares the name text, the image and a second text view of a hotel list row, together with the
 * bound Hotel, and provides static factories for R.layout.item_hotel_list. Inflate overloads
 * without a component fall back to DataBindingUtil.getDefaultComponent, and every path ends in
 * DataBindingUtil.inflate or ViewDataBinding.bind. setHotel is abstract, so the concrete binding
 * decides which views change when a hotel is set.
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

import com.galvotec.app.Hotel;
import com.galvotec.app.R;

public abstract class ItemHotelListBinding extends ViewDataBinding {
    @NonNull
    public final TextView itemHotelCloudbeds;
    @NonNull
    public final ImageView itemHotelIv;
    @NonNull
    public final TextView itemHotelName;
    /**
     * Read by getHotel; it stays null until setHotel is called.
     */
    @Bindable
    protected Hotel mHotel;

    /**
     * The three views arrive already cast from the subclass's mapped array and are stored in final
     * fields, so they stay the same for the life of this binding.
     */
    protected ItemHotelListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemHotelCloudbeds
        , ImageView itemHotelIv
        , TextView itemHotelName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemHotelCloudbeds = itemHotelCloudbeds;
        this.itemHotelIv = itemHotelIv;
        this.itemHotelName = itemHotelName;
    }
    public abstract void setHotel(@Nullable Hotel Hotel);
    @Nullable
    public Hotel getHotel() {
        return mHotel;
    }

    @NonNull
    public static ItemHotelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated row is added to root; with false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHotelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemHotelListBinding>inflate(inflater, R.layout.item_hotel_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemHotelListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHotelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Uses a null parent and no attach, so the caller adds the root view itself.
        return DataBindingUtil.<ItemHotelListBinding>inflate(inflater, R.layout.item_hotel_list, null, false, bindingComponent);
    }
    public static ItemHotelListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemHotelListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // bind resolves the binding type from item_hotel_list, so the cast holds only for views of
        // that layout.
        return (ItemHotelListBinding)bind(bindingComponent, view, R.layout.item_hotel_list);
    }
}
