/*
 * Binds the views of the activity_subscribe_old layout to fields, including four payment rows that
 * each pair a linear layout with an image view and a second tick image view. inflate creates the
 * layout, and bind accepts only a root tagged with this layout. Either way, the constructor reads
 * eighteen array slots into the fields and then requests a rebind. executeBindings just clears the
 * dirty flag, since no variables or observed fields exist. The root is public only as header;
 * parentLayout is private.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.aldenor.ogplay.R;

public class ActivitySubscribeOldBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids are placed at indexes 1 to 17 in layout order, with 0 kept for the root. For example,
     * payIt_layout, payIt_btn and payIt_tick_btn take 5, 6 and 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RoundedImageView artistImg;
    public final TextView artistName;
    public final ImageView creditCard;
    public final LinearLayout creditCardLayout;
    public final ImageView creditCardTick;
    public final View header;
    public final ImageView knet;
    public final LinearLayout knetLayout;
    public final ImageView knetTick;
    public final ImageView mobileLineBtn;
    public final LinearLayout mobileLineLayout;
    public final ImageView mobileLineTickBtn;
    public final ImageView payItBtn;
    public final LinearLayout payItLayout;
    public final ImageView payItTickBtn;
    public final TextView subscribeTv;
    public final TextView subscriptionCost;
    public final TextView trackName;
    /**
     * The same root view as header, typed as PercentRelativeLayout and kept private, so outside
     * code reaches the root only through header.
     */
    private final PercentRelativeLayout parentLayout;
    /**
     * Nonzero means executeBindings still needs to run. It is guarded by this object's lock.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.artist_img, 1);
        sViewsWithIds.put(R.id.track_name, 2);
        sViewsWithIds.put(R.id.artist_name, 3);
        sViewsWithIds.put(R.id.subscription_cost, 4);
        sViewsWithIds.put(R.id.payIt_layout, 5);
        sViewsWithIds.put(R.id.payIt_btn, 6);
        sViewsWithIds.put(R.id.payIt_tick_btn, 7);
        sViewsWithIds.put(R.id.mobileLine_layout, 8);
        sViewsWithIds.put(R.id.mobileLine_btn, 9);
        sViewsWithIds.put(R.id.mobileLine_tick_btn, 10);
        sViewsWithIds.put(R.id.knet_layout, 11);
        sViewsWithIds.put(R.id.knet, 12);
        sViewsWithIds.put(R.id.knet_tick, 13);
        sViewsWithIds.put(R.id.credit_card_layout, 14);
        sViewsWithIds.put(R.id.credit_card, 15);
        sViewsWithIds.put(R.id.credit_card_tick, 16);
        sViewsWithIds.put(R.id.subscribe_tv, 17);
    }

    public ActivitySubscribeOldBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The count 18 is the root plus seventeen ids. An id absent from the inflated layout
        // leaves its field null.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.artistImg = (RoundedImageView) bindings[1];
        this.artistName = (TextView) bindings[3];
        this.creditCard = (ImageView) bindings[15];
        this.creditCardLayout = (LinearLayout) bindings[14];
        this.creditCardTick = (ImageView) bindings[16];
        this.header = (View) bindings[0];
        // Clearing the tag on the root before setRootTag lets the tag hold this binding
        // afterwards.
        this.header.setTag(null);
        this.knet = (ImageView) bindings[12];
        this.knetLayout = (LinearLayout) bindings[11];
        this.knetTick = (ImageView) bindings[13];
        // Slot 0 again, so parentLayout and header point at one object.
        this.parentLayout = (PercentRelativeLayout) bindings[0];
        this.parentLayout.setTag(null);
        // Each payment row uses three consecutive slots, in the order layout, button, tick. For
        // mobileLine that is 8, 9 and 10, for knet 11, 12 and 13, and for credit_card 14, 15 and
        // 16.
        this.mobileLineBtn = (ImageView) bindings[9];
        this.mobileLineLayout = (LinearLayout) bindings[8];
        this.mobileLineTickBtn = (ImageView) bindings[10];
        this.payItBtn = (ImageView) bindings[6];
        this.payItLayout = (LinearLayout) bindings[5];
        this.payItTickBtn = (ImageView) bindings[7];
        this.subscribeTv = (TextView) bindings[17];
        this.subscriptionCost = (TextView) bindings[4];
        this.trackName = (TextView) bindings[2];
        setRootTag(root);
        // Sets the dirty flag to 1 and schedules executeBindings.
        invalidateAll();
    }

    public static ActivitySubscribeOldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscribeOldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which selects the binding by tag and may attach the
        // view to root.
        return (ActivitySubscribeOldBinding) DataBindingUtil.inflate(inflater, R.layout.activity_subscribe_old, root, attachToRoot, bindingComponent);
    }

    public static ActivitySubscribeOldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscribeOldBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_subscribe_old, null, false), bindingComponent);
    }

    public static ActivitySubscribeOldBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscribeOldBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must be exactly layout/activity_subscribe_old_0. Otherwise a RuntimeException
        // reports the actual tag, and a null view throws at getTag.
        if ("layout/activity_subscribe_old_0".equals(view.getTag())) {
            return new ActivitySubscribeOldBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier value with 1 under the lock.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value means a rebind is still pending.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, since the layout declares none.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never invalidates.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // The read value is unused. Clearing the flag is the only effect, and no view is
            // updated.
            this.mDirtyFlags = 0;
        }
    }
}
