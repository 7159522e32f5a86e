package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.customui.HorizontalRecyclerView;
import com.aldenor.ogplay.R;

/**
 * Typed view references for activity_vote_detail, with no bound variables.
 */
public class ActivityVoteDetailBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final HorizontalRecyclerView artistsRecycleview;
    public final TextView channelNameTv;
    public final View recycleLine;
    public final ImageView showImageIv;
    public final TextView showNameTv;
    public final View thumbIv;
    public final View thumbSeparator;
    public final View voteTv;
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.show_image_iv, 1);
        sViewsWithIds.put(R.id.show_name_tv, 2);
        sViewsWithIds.put(R.id.channel_name_tv, 3);
        sViewsWithIds.put(R.id.artists_recycleview, 4);
        sViewsWithIds.put(R.id.recycle_line, 5);
        sViewsWithIds.put(R.id.thumb_separator, 6);
        sViewsWithIds.put(R.id.thumb_iv, 7);
        sViewsWithIds.put(R.id.vote_tv, 8);
    }

    public ActivityVoteDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 9 slots: the root plus 8 ids. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.artistsRecycleview = (HorizontalRecyclerView) bindings[4];
        this.channelNameTv = (TextView) bindings[3];
        this.recycleLine = (View) bindings[5];
        this.showImageIv = (ImageView) bindings[1];
        this.showNameTv = (TextView) bindings[2];
        this.thumbIv = (View) bindings[7];
        this.thumbSeparator = (View) bindings[6];
        this.voteTv = (View) bindings[8];
        setRootTag(root);
        // Marks a rebind as pending right after construction.
        invalidateAll();
    }

    public static ActivityVoteDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVoteDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityVoteDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_vote_detail, root, attachToRoot, bindingComponent);
    }

    public static ActivityVoteDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVoteDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_vote_detail, null, false), bindingComponent);
    }

    public static ActivityVoteDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVoteDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as activity_vote_detail passes; any other tag, including null,
        // throws.
        if ("layout/activity_vote_detail_0".equals(view.getTag())) {
            return new ActivityVoteDetailBinding(bindingComponent, view);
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
