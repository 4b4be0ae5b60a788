/*
 * Data-binding class for the item_add_briefing_video_links layout. It exposes that layout's image,
 * frame and text views as fields and holds the string map the layout binds to. The static inflate
 * and bind methods create an instance, either by inflating the layout or by attaching to a view
 * already inflated from it. Without an explicit DataBindingComponent they use DataBindingUtil's
 * default one.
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
import android.widget.TextView;

import com.galvotec.app.R;

/**
 * Holds the views of item_add_briefing_video_links and the bound video map. The caller fills
 * every view, so a subclass writes none.
 */
public abstract class ItemAddBriefingVideoLinksBinding extends ViewDataBinding {
    /**
     * Set once in the constructor and marked non-null, so callers use them without null checks.
     */
    @NonNull
    public final ImageView addedVideo1Iv;
    @NonNull
    public final FrameLayout addedVideoAttachmentEdit;
    @NonNull
    public final ImageView addedVideoLinkEdit;
    @NonNull
    public final ImageView addedVideoLinkRemove;
    @NonNull
    public final TextView videoLink1Description;
    @NonNull
    public final TextView videoLink1Title;
    /**
     * Bindable, so the layout can observe it; getMap returns it, and it stays null until setMap is
     * called.
     */
    @Bindable
    protected java.util.HashMap<java.lang.String, java.lang.String> mMap;

    protected ItemAddBriefingVideoLinksBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView addedVideo1Iv
        , FrameLayout addedVideoAttachmentEdit
        , ImageView addedVideoLinkEdit
        , ImageView addedVideoLinkRemove
        , TextView videoLink1Description
        , TextView videoLink1Title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addedVideo1Iv = addedVideo1Iv;
        this.addedVideoAttachmentEdit = addedVideoAttachmentEdit;
        this.addedVideoLinkEdit = addedVideoLinkEdit;
        this.addedVideoLinkRemove = addedVideoLinkRemove;
        this.videoLink1Description = videoLink1Description;
        this.videoLink1Title = videoLink1Title;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setMap(@Nullable java.util.HashMap<java.lang.String, java.lang.String> Map);
    /**
     * Returns the last map set, or null before any setMap call.
     */
    @Nullable
    public java.util.HashMap<java.lang.String, java.lang.String> getMap() {
        return mMap;
    }

    @NonNull
    public static ItemAddBriefingVideoLinksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAddBriefingVideoLinksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemAddBriefingVideoLinksBinding>inflate(inflater, R.layout.item_add_briefing_video_links, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemAddBriefingVideoLinksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAddBriefingVideoLinksBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemAddBriefingVideoLinksBinding>inflate(inflater, R.layout.item_add_briefing_video_links, null, false, bindingComponent);
    }
    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static ItemAddBriefingVideoLinksBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemAddBriefingVideoLinksBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_add_briefing_video_links.
        return (ItemAddBriefingVideoLinksBinding)bind(bindingComponent, view, R.layout.item_add_briefing_video_links);
    }
}
