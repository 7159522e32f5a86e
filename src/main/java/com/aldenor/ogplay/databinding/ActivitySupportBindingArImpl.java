package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * ActivitySupportBinding for layout-ar/activity_support,
 * which holds the same views as layout/activity_support.
 * DataBinderMapper creates it for the root tag "layout-ar/activity_support_0".
 */
public class ActivitySupportBindingArImpl extends ActivitySupportBindingImpl {

    public ActivitySupportBindingArImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
