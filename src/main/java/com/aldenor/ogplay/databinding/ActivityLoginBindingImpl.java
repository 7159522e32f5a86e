package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * ActivityLoginBinding for layout/activity_login.
 * DataBinderMapper creates it for the root tag "layout/activity_login_0".
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.user_name_ed, 1);
        sViewsWithIds.put(R.id.cross_name_iv, 2);
        sViewsWithIds.put(R.id.countryCode, 3);
        sViewsWithIds.put(R.id.password_ed, 4);
        sViewsWithIds.put(R.id.forget_pass_tv, 5);
        sViewsWithIds.put(R.id.sign_in, 6);
        sViewsWithIds.put(R.id.sign_up, 7);
    }

    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 slots: the root plus 7 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (View) bindings[2]
            , (TextView) bindings[5]
            , (EditText) bindings[4]
            , (View) bindings[6]
            , (View) bindings[7]
            , (EditText) bindings[1]
            );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the mapper's tag check.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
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
