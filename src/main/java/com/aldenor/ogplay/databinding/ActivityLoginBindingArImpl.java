package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * ActivityLoginBinding for layout-ar/activity_login,
 * which holds the same views as layout/activity_login.
 * DataBinderMapper creates it for the root tag "layout-ar/activity_login_0".
 */
public class ActivityLoginBindingArImpl extends ActivityLoginBindingImpl {

    public ActivityLoginBindingArImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
