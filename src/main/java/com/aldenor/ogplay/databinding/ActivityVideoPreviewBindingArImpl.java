package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * ActivityVideoPreviewBinding for layout-ar/activity_video_preview,
 * which holds the same views as layout/activity_video_preview.
 * DataBinderMapper creates it for the root tag "layout-ar/activity_video_preview_0".
 */
public class ActivityVideoPreviewBindingArImpl extends ActivityVideoPreviewBindingImpl {

    public ActivityVideoPreviewBindingArImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
