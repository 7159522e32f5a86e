/*
 * Gives typed access to ten views of fragment_profile, among them a SwipeRefreshLayout and a
 * RecyclerView, looked up once when the binding is built. Inflation either goes through
 * DataBindingUtil or inflates the layout here and hands the root to bind, which checks the root's
 * tag before the constructor runs. The constructor maps the tagged views into a slot array, casts
 * each slot into its field, clears the root tag and marks a rebind pending. Because the layout has
 * no variables or observables, executeBindings just resets the pending flag, and every view update
 * is left to the code holding the fields.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Typed view references for fragment_profile, with no bound variables.
 */
public class FragmentProfileBinding extends ViewDataBinding {
    /**
     * Null: fragment_profile includes no other layouts, so no nested binding is created.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Fields are filled from the slot array by number; a view whose class differs from its field's
     * type makes the constructor throw ClassCastException.
     */
    public final TextView favoriteCount;
    public final View favoritesLayout;
    public final View navigateLoginTv;
    public final ImageView profileImageIv;
    public final View profileMainLv;
    public final TextView profileNameTv;
    public final RecyclerView profileRecycleview;
    public final TextView purchasesCount;
    public final View purchasesLayout;
    /**
     * Handed out as found: this class sets no listener on the refresh layout and no adapter on
     * profileRecycleview.
     */
    public final SwipeRefreshLayout swipe;
    private final View mboundView0;
    /**
     * Zero means nothing pending; guarded by synchronized(this) in every method that touches it.
     */
    private long mDirtyFlags;

    static {
        // Each value is the slot the constructor casts from: swipe maps to 1, so bindings[1]
        // becomes the SwipeRefreshLayout field. A new id needs a new slot here, a cast below and a
        // larger slot count.
        sViewsWithIds.put(R.id.swipe, 1);
        sViewsWithIds.put(R.id.profile_main_lv, 2);
        sViewsWithIds.put(R.id.profile_image_iv, 3);
        sViewsWithIds.put(R.id.profile_name_tv, 4);
        sViewsWithIds.put(R.id.purchases_layout, 5);
        sViewsWithIds.put(R.id.purchases_count, 6);
        sViewsWithIds.put(R.id.favorites_layout, 7);
        sViewsWithIds.put(R.id.favorite_count, 8);
        sViewsWithIds.put(R.id.profile_recycleview, 9);
        sViewsWithIds.put(R.id.navigate_login_tv, 10);
    }

    public FragmentProfileBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are registered, so no data change can mark this binding dirty.
        super(bindingComponent, root, 0);
        // Starts with every bit set so the binding is pending from the start; invalidateAll then
        // sets it to 1.
        this.mDirtyFlags = -1L;
        // 11 slots: the root plus 10 ids. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.favoriteCount = (TextView) bindings[8];
        this.favoritesLayout = (View) bindings[7];
        this.navigateLoginTv = (View) bindings[10];
        this.profileImageIv = (ImageView) bindings[3];
        this.profileMainLv = (View) bindings[2];
        this.profileNameTv = (TextView) bindings[4];
        this.profileRecycleview = (RecyclerView) bindings[9];
        this.purchasesCount = (TextView) bindings[6];
        this.purchasesLayout = (View) bindings[5];
        this.swipe = (SwipeRefreshLayout) bindings[1];
        // Stores this binding on the root so the library can retrieve it from the view.
        setRootTag(root);
        // Schedules the first pass; hasPendingBindings stays true until executeBindings resets the
        // flag.
        invalidateAll();
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil does the inflation, attaching to root only when attachToRoot is true,
        // and builds the binding from the root's tag.
        return (FragmentProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // No parent is passed, so the root's layout parameters are dropped; the newly inflated
        // root is still tagged, so bind accepts it.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }

    public static FragmentProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as fragment_profile passes; any other tag, including null,
        // throws.
        if ("layout/fragment_profile_0".equals(view.getTag())) {
            return new FragmentProfileBinding(bindingComponent, view);
        }
        // The thrown message quotes the tag it found; after a first bind that is null.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * The lock covers only the flag write; requestRebind runs outside it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Reports the flag as set or not, without running any binding.
     */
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
