/*
 * Gives typed access to ten views of activity_track_detail, looked up once when the binding is
 * built. The inflate overloads either hand the work to DataBindingUtil or inflate the layout
 * themselves and pass the root to bind, which checks the root's tag before the constructor runs.
 * The constructor fills a slot array through sViewsWithIds, casts each slot into its field, clears
 * the root tag and marks the binding dirty. executeBindings later only clears that flag, since no
 * variable or observable feeds any view.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Typed view references for activity_track_detail, with no bound variables.
 */
public class ActivityTrackDetailBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts, so mapBindings builds no nested bindings.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Each field is cast from the slot its id maps to; if the layout holds a view of another class
     * there, the constructor throws ClassCastException.
     */
    public final ImageView artistIv;
    public final TextView artistName;
    public final View forwardIv;
    public final ImageView playSongIv;
    public final View previousIv;
    public final SeekBar seekbarTrack;
    public final View subscribeTv;
    public final TextView timeProgressTv;
    public final TextView timeTotalTv;
    public final TextView trackName;
    private final View mboundView0;
    /**
     * Nonzero while a rebind is pending; read and written only under synchronized(this).
     */
    private long mDirtyFlags;

    static {
        // The slot number is also the index the constructor reads: artist_iv maps to 1, so
        // artistIv is cast from bindings[1]. Renumbering one side alone puts views in the wrong
        // fields.
        sViewsWithIds.put(R.id.artist_iv, 1);
        sViewsWithIds.put(R.id.track_name, 2);
        sViewsWithIds.put(R.id.artist_name, 3);
        sViewsWithIds.put(R.id.subscribe_tv, 4);
        sViewsWithIds.put(R.id.seekbar_track, 5);
        sViewsWithIds.put(R.id.time_progress_tv, 6);
        sViewsWithIds.put(R.id.time_total_tv, 7);
        sViewsWithIds.put(R.id.previous_iv, 8);
        sViewsWithIds.put(R.id.play_song_iv, 9);
        sViewsWithIds.put(R.id.forward_iv, 10);
    }

    public ActivityTrackDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable fields, which is why onFieldChange never has one to
        // handle.
        super(bindingComponent, root, 0);
        // All bits set, so the binding counts as pending from the start; invalidateAll below sets
        // it to 1.
        this.mDirtyFlags = -1L;
        // 11 slots: the root plus 10 ids. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.artistIv = (ImageView) bindings[1];
        this.artistName = (TextView) bindings[3];
        this.forwardIv = (View) bindings[10];
        this.playSongIv = (ImageView) bindings[9];
        this.previousIv = (View) bindings[8];
        this.seekbarTrack = (SeekBar) bindings[5];
        this.subscribeTv = (View) bindings[4];
        this.timeProgressTv = (TextView) bindings[6];
        this.timeTotalTv = (TextView) bindings[7];
        this.trackName = (TextView) bindings[2];
        // Records this binding on the root view so the library can find it from the view later.
        setRootTag(root);
        // Schedules the first rebind; until executeBindings runs, hasPendingBindings returns true.
        invalidateAll();
    }

    public static ActivityTrackDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout, adding it to root when attachToRoot is true, and
     * creates the binding from the root's tag.
     */
    public static ActivityTrackDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityTrackDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_track_detail, root, attachToRoot, bindingComponent);
    }

    public static ActivityTrackDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflated with no parent, so the root's layout parameters are not applied; the fresh root
     * still carries its tag, so bind accepts it.
     */
    public static ActivityTrackDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_track_detail, null, false), bindingComponent);
    }

    public static ActivityTrackDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTrackDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as activity_track_detail passes; any other tag, including null,
        // throws.
        if ("layout/activity_track_detail_0".equals(view.getTag())) {
            return new ActivityTrackDetailBinding(bindingComponent, view);
        }
        // The message shows the tag found, which is null when this root was bound already.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * The flag is set under the lock, but requestRebind is called after leaving it.
     */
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
