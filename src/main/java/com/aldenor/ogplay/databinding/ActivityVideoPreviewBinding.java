/*
 * Gives typed access to the views of activity_video_preview through an abstract type whose fields
 * a variant subclass fills in. Each overload without a component passes DataBindingUtil's default
 * component to its fuller twin. Each inflate path ends in DataBindingUtil.inflate, and each bind
 * path ends in the base class bind, so the root's tag decides which concrete class is built.
 * Callers only ever see this abstract type.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Abstract: activity_video_preview has a layout-ar variant, so the view fields arrive through the
 * constructor from ActivityVideoPreviewBindingImpl or ActivityVideoPreviewBindingArImpl.
 */
public abstract class ActivityVideoPreviewBinding extends ViewDataBinding {
    public final ImageView coverIv;
    /**
     * Typed as plain View, like playTrailer, so only View methods are reachable without a cast.
     */
    public final View learnMoreTv;
    public final TextView movieDescTv;
    public final ImageView movieImg;
    public final TextView movieNameTv;
    public final TextView movieReleaseDateTv;
    public final View playTrailer;
    public final TextView subscribeTv;

    /**
     * localFieldCount goes straight to the base class. The view arguments are stored as given.
     */
    protected ActivityVideoPreviewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView coverIv, View learnMoreTv, TextView movieDescTv, ImageView movieImg, TextView movieNameTv, TextView movieReleaseDateTv, View playTrailer, TextView subscribeTv) {
        // The base constructor runs first, so the view fields are still unset while it executes.
        super(bindingComponent, root, localFieldCount);
        this.coverIv = coverIv;
        this.learnMoreTv = learnMoreTv;
        this.movieDescTv = movieDescTv;
        this.movieImg = movieImg;
        this.movieNameTv = movieNameTv;
        this.movieReleaseDateTv = movieReleaseDateTv;
        this.playTrailer = playTrailer;
        this.subscribeTv = subscribeTv;
    }

    public static ActivityVideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVideoPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVideoPreviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds because both variant classes extend this one; the result is null-free
        // only if the inflated root carries a known tag.
        return (ActivityVideoPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_video_preview, root, attachToRoot, bindingComponent);
    }

    public static ActivityVideoPreviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false leaves the returned root without a parent, so the
        // caller must add it to a hierarchy.
        return (ActivityVideoPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_video_preview, null, false, bindingComponent);
    }

    public static ActivityVideoPreviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The mapper picks the Impl or ArImpl class from the root's tag.
        return (ActivityVideoPreviewBinding) bind(bindingComponent, view, R.layout.activity_video_preview);
    }
}
