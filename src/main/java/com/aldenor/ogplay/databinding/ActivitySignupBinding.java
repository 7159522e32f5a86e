package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Typed view references for activity_signup, with no bound variables.
 */
public class ActivitySignupBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView countryCode;
    public final EditText emailEd;
    public final View firstNameEd;
    public final EditText mobileEd;
    public final EditText passwordEd;
    public final View signInTv;
    public final View signUp;
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.first_name_ed, 1);
        sViewsWithIds.put(R.id.email_ed, 2);
        sViewsWithIds.put(R.id.countryCode, 3);
        sViewsWithIds.put(R.id.mobile_ed, 4);
        sViewsWithIds.put(R.id.password_ed, 5);
        sViewsWithIds.put(R.id.sign_up, 6);
        sViewsWithIds.put(R.id.sign_in_tv, 7);
    }

    public ActivitySignupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 8 slots: the root plus 7 ids. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.countryCode = (TextView) bindings[3];
        this.emailEd = (EditText) bindings[2];
        this.firstNameEd = (View) bindings[1];
        this.mobileEd = (EditText) bindings[4];
        this.passwordEd = (EditText) bindings[5];
        this.signInTv = (View) bindings[7];
        this.signUp = (View) bindings[6];
        setRootTag(root);
        // Marks a rebind as pending right after construction.
        invalidateAll();
    }

    public static ActivitySignupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySignupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySignupBinding) DataBindingUtil.inflate(inflater, R.layout.activity_signup, root, attachToRoot, bindingComponent);
    }

    public static ActivitySignupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySignupBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_signup, null, false), bindingComponent);
    }

    public static ActivitySignupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySignupBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as activity_signup passes; any other tag, including null,
        // throws.
        if ("layout/activity_signup_0".equals(view.getTag())) {
            return new ActivitySignupBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (field count 0), so no change asks for a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clears the pending flag; no view is written.
            this.mDirtyFlags = 0;
        }
    }
}
