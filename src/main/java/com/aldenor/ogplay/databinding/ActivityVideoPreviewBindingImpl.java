package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * ActivityVideoPreviewBinding for layout/activity_video_preview.
 * DataBinderMapper creates it for the root tag "layout/activity_video_preview_0".
 */
public class ActivityVideoPreviewBindingImpl extends ActivityVideoPreviewBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.cover_iv, 1);
        sViewsWithIds.put(R.id.play_trailer, 2);
        sViewsWithIds.put(R.id.movie_img, 3);
        sViewsWithIds.put(R.id.movie_name_tv, 4);
        sViewsWithIds.put(R.id.movie_release_date_tv, 5);
        sViewsWithIds.put(R.id.movie_desc_tv, 6);
        sViewsWithIds.put(R.id.learn_more_tv, 7);
        sViewsWithIds.put(R.id.subscribe_tv, 8);
    }

    public ActivityVideoPreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root plus 8 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityVideoPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (View) bindings[7]
            , (TextView) bindings[6]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (View) bindings[2]
            , (TextView) bindings[8]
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
