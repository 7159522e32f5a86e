/*
 * Declares the view fields for the activity_support layout: text views, edit texts, image views, a
 * linear layout, a scroll view and a toolbar. Unlike bindings that locate their own views, this
 * abstract class receives each view through its protected constructor and only stores it. Its
 * static inflate and bind methods delegate to DataBindingUtil or to the base class's layout-id
 * bind. That mapper decides which concrete subclass instance comes back for
 * R.layout.activity_support.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldenor.ogplay.R;

public abstract class ActivitySupportBinding extends ViewDataBinding {
    public final TextView countryCode;
    public final ImageView crossIv;
    public final EditText emailEd;
    public final TextView headerText;
    public final LinearLayout loginLayout;
    public final EditText messageEd;
    public final EditText nameEd;
    public final ScrollView scrollView;
    public final TextView sendTv;
    public final EditText subjectEd;
    public final Toolbar toolbar;
    public final ImageView topIv;

    /**
     * Takes every view already resolved and passes localFieldCount on to ViewDataBinding. Each
     * field keeps whatever reference it was given, null included.
     */
    protected ActivitySupportBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView countryCode, ImageView crossIv, EditText emailEd, TextView headerText, LinearLayout loginLayout, EditText messageEd, EditText nameEd, ScrollView scrollView, TextView sendTv, EditText subjectEd, Toolbar toolbar, ImageView topIv) {
        super(bindingComponent, root, localFieldCount);
        this.countryCode = countryCode;
        this.crossIv = crossIv;
        this.emailEd = emailEd;
        this.headerText = headerText;
        this.loginLayout = loginLayout;
        this.messageEd = messageEd;
        this.nameEd = nameEd;
        this.scrollView = scrollView;
        this.sendTv = sendTv;
        this.subjectEd = subjectEd;
        this.toolbar = toolbar;
        this.topIv = topIv;
    }

    public static ActivitySupportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySupportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySupportBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySupportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast succeeds only if DataBindingUtil produces a subclass of this type for this
        // layout.
        return (ActivitySupportBinding) DataBindingUtil.inflate(inflater, R.layout.activity_support, root, attachToRoot, bindingComponent);
    }

    public static ActivitySupportBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Unlike the one-argument path in the other bindings, this inflates straight through
        // DataBindingUtil with a null parent and no attaching. No separate tag check is done here.
        return (ActivitySupportBinding) DataBindingUtil.inflate(inflater, R.layout.activity_support, null, false, bindingComponent);
    }

    public static ActivitySupportBinding bind(View view, DataBindingComponent bindingComponent) {
        // Calls the static ViewDataBinding.bind with the layout id, leaving the choice of concrete
        // binding and any tag validation to the data-binding mapper.
        return (ActivitySupportBinding) bind(bindingComponent, view, R.layout.activity_support);
    }
}
