package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * ActivitySupportBinding for layout/activity_support.
 * DataBinderMapper creates it for the root tag "layout/activity_support_0".
 */
public class ActivitySupportBindingImpl extends ActivitySupportBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 12.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.cross_iv, 2);
        sViewsWithIds.put(R.id.header_text, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.login_layout, 5);
        sViewsWithIds.put(R.id.top_iv, 6);
        sViewsWithIds.put(R.id.name_ed, 7);
        sViewsWithIds.put(R.id.email_ed, 8);
        sViewsWithIds.put(R.id.countryCode, 9);
        sViewsWithIds.put(R.id.subject_ed, 10);
        sViewsWithIds.put(R.id.message_ed, 11);
        sViewsWithIds.put(R.id.send_tv, 12);
    }

    public ActivitySupportBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 slots: the root plus 12 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivitySupportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[9]
            , (ImageView) bindings[2]
            , (EditText) bindings[8]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[5]
            , (EditText) bindings[11]
            , (EditText) bindings[7]
            , (ScrollView) bindings[4]
            , (TextView) bindings[12]
            , (EditText) bindings[10]
            , (Toolbar) bindings[1]
            , (ImageView) bindings[6]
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
