package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aldenor.ogplay.R;

/**
 * Typed view references for activity_payment_gateway: the web view that shows the payment
 * page.
 */
public class ActivityPaymentGatewayBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final WebView webView;
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.web_view, 1);
    }

    public ActivityPaymentGatewayBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 2 slots: the root plus 1 id. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.webView = (WebView) bindings[1];
        setRootTag(root);
        // Marks a rebind as pending right after construction.
        invalidateAll();
    }

    public static ActivityPaymentGatewayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPaymentGatewayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityPaymentGatewayBinding) DataBindingUtil.inflate(inflater, R.layout.activity_payment_gateway, root, attachToRoot, bindingComponent);
    }

    public static ActivityPaymentGatewayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPaymentGatewayBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_payment_gateway, null, false), bindingComponent);
    }

    public static ActivityPaymentGatewayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPaymentGatewayBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as activity_payment_gateway passes; any other tag, including null,
        // throws.
        if ("layout/activity_payment_gateway_0".equals(view.getTag())) {
            return new ActivityPaymentGatewayBinding(bindingComponent, view);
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
