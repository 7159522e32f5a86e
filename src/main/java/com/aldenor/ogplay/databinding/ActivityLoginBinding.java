/*
 * Holds the login screen's typed view fields, which a subclass fills, and the static factories
 * that inflate or bind activity_login. Each overload without a component passes DataBindingUtil's
 * default component to its twin. The twins hand the layout id to DataBindingUtil or
 * ViewDataBinding's bind, so the concrete binding is chosen by the root's tag and never named
 * here.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Abstract: activity_login has a layout-ar variant, so the view fields arrive through the
 * constructor from ActivityLoginBindingImpl or ActivityLoginBindingArImpl.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    /**
     * The fields are public final and set once in the constructor. crossNameIv, signIn and signUp
     * are typed only as View, so a caller needing more must cast.
     */
    public final TextView countryCode;
    public final View crossNameIv;
    public final TextView forgetPassTv;
    public final EditText passwordEd;
    public final View signIn;
    public final View signUp;
    public final EditText userNameEd;

    /**
     * localFieldCount goes straight to the base class. The view arguments are stored as given.
     */
    protected ActivityLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView countryCode, View crossNameIv, TextView forgetPassTv, EditText passwordEd, View signIn, View signUp, EditText userNameEd) {
        // ActivityLoginBindingImpl passes 0 here because the layout has no observable fields.
        super(bindingComponent, root, localFieldCount);
        this.countryCode = countryCode;
        this.crossNameIv = crossNameIv;
        this.forgetPassTv = forgetPassTv;
        this.passwordEd = passwordEd;
        this.signIn = signIn;
        this.signUp = signUp;
        this.userNameEd = userNameEd;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root before it is bound.
        return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with no parent drops the root's XML layout parameters. The binding returned is
        // whichever subclass matches the inflated root's tag.
        return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
    }

    public static ActivityLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // The mapper picks the Impl or ArImpl class from the root's tag.
        return (ActivityLoginBinding) bind(bindingComponent, view, R.layout.activity_login);
    }
}
