/*
 * Holds typed references to the views of the activity_subscribe layout, including a rounded image
 * from the roundedimageview library, a payment radio group and several text views. Callers obtain
 * an instance from an inflate overload, or from bind on a root whose tag names this layout. The
 * constructor has mapBindings fill a nine-slot array, copies the slots into fields, and marks
 * everything dirty. executeBindings clears the dirty mark without touching any view, because no
 * data variables exist.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.aldenor.ogplay.R;

public class ActivitySubscribeBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives each view id an array index for mapBindings. Indexes 1 to 8 are used, and 0 belongs to
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RoundedImageView artistImg;
    public final LinearLayout artistLayout;
    public final TextView artistName;
    public final View header;
    public final PercentRelativeLayout parent;
    public final RadioGroup paymentChannels;
    public final TextView showDesc;
    public final TextView subscribeTv;
    public final TextView subscriptionCost;
    public final TextView trackName;
    /**
     * A rebind-pending marker, read and written only inside synchronized blocks on this object.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.artist_img, 1);
        sViewsWithIds.put(R.id.track_name, 2);
        sViewsWithIds.put(R.id.show_desc, 3);
        sViewsWithIds.put(R.id.artist_layout, 4);
        sViewsWithIds.put(R.id.artist_name, 5);
        sViewsWithIds.put(R.id.subscription_cost, 6);
        sViewsWithIds.put(R.id.paymentChannels, 7);
        sViewsWithIds.put(R.id.subscribe_tv, 8);
    }

    public ActivitySubscribeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Starts as all bits set, and invalidateAll below replaces it with 1.
        this.mDirtyFlags = -1L;
        // Nine slots: the root plus the eight mapped ids. For example, R.id.subscribe_tv was put
        // at 8, so bindings[8] is the subscribe text view.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.artistImg = (RoundedImageView) bindings[1];
        this.artistLayout = (LinearLayout) bindings[4];
        this.artistName = (TextView) bindings[5];
        // header and parent alias the root view in slot 0. Its tag is cleared before setRootTag
        // stores this binding there.
        this.header = (View) bindings[0];
        this.header.setTag(null);
        this.parent = (PercentRelativeLayout) bindings[0];
        this.parent.setTag(null);
        this.paymentChannels = (RadioGroup) bindings[7];
        this.showDesc = (TextView) bindings[3];
        this.subscribeTv = (TextView) bindings[8];
        this.subscriptionCost = (TextView) bindings[6];
        this.trackName = (TextView) bindings[2];
        setRootTag(root);
        // Requests the first executeBindings pass.
        invalidateAll();
    }

    public static ActivitySubscribeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscribeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding from the inflated layout's tag. The cast depends on
        // that choice being this class.
        return (ActivitySubscribeBinding) DataBindingUtil.inflate(inflater, R.layout.activity_subscribe, root, attachToRoot, bindingComponent);
    }

    public static ActivitySubscribeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscribeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent, then validates through bind.
        return bind(inflater.inflate(R.layout.activity_subscribe, null, false), bindingComponent);
    }

    public static ActivitySubscribeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscribeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the tag layout/activity_subscribe_0 is accepted. Any other tag, or none, throws,
        // and the message includes the tag that was found.
        if ("layout/activity_subscribe_0".equals(view.getTag())) {
            return new ActivitySubscribeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 1 under the lock before asking for a rebind.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any flag bit remains set.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // Has no variables, so always returns false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change requests a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Clears the flags and binds nothing, because the fields are plain view references.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
