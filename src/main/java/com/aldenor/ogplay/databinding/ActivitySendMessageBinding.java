/*
 * Gives typed fields for the views of the activity_send_message layout, so callers reach its text
 * views, edit text, radio group and image view without id lookups. A binding comes from one of the
 * static inflate methods or from bind on an already inflated root, and bind first checks that
 * root's layout tag. The constructor collects the views with ids into an array, stores each in a
 * field, then marks the binding dirty. executeBindings only clears that mark, because no variables
 * or observable fields are bound.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldenor.ogplay.R;

public class ActivitySendMessageBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 holds the root,
     * so the nine ids take slots 1 to 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView channelNameTv;
    public final View header;
    public final EditText messageEd;
    public final PercentRelativeLayout parentLayout;
    public final RadioGroup paymentChannels;
    public final TextView paymentTitle;
    public final LinearLayout profileNameTv;
    public final TextView sendMesageMes;
    public final TextView sendMessage;
    public final ImageView showImageIv;
    public final TextView showNameTv;
    /**
     * A value of 1 means a rebind is pending. This field is read and written only while holding
     * this object's lock.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.show_image_iv, 1);
        sViewsWithIds.put(R.id.profile_name_tv, 2);
        sViewsWithIds.put(R.id.show_name_tv, 3);
        sViewsWithIds.put(R.id.channel_name_tv, 4);
        sViewsWithIds.put(R.id.send_mesage_mes, 5);
        sViewsWithIds.put(R.id.message_ed, 6);
        sViewsWithIds.put(R.id.payment_title, 7);
        sViewsWithIds.put(R.id.paymentChannels, 8);
        sViewsWithIds.put(R.id.send_message, 9);
    }

    public ActivitySendMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Starts with every bit set, and invalidateAll at the end of the constructor then narrows
        // it to 1.
        this.mDirtyFlags = -1L;
        // The size 10 is one slot for the root plus the nine ids in sViewsWithIds. If a listed id
        // is absent from the layout, its slot stays null and the matching field below is null.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.channelNameTv = (TextView) bindings[4];
        // header and parentLayout both read slot 0, so they are the same root view under two
        // types. Its tag is cleared here, after bind has checked it, and setRootTag below then
        // tags the root with this binding.
        this.header = (View) bindings[0];
        this.header.setTag(null);
        this.messageEd = (EditText) bindings[6];
        this.parentLayout = (PercentRelativeLayout) bindings[0];
        this.parentLayout.setTag(null);
        this.paymentChannels = (RadioGroup) bindings[8];
        this.paymentTitle = (TextView) bindings[7];
        this.profileNameTv = (LinearLayout) bindings[2];
        this.sendMesageMes = (TextView) bindings[5];
        this.sendMessage = (TextView) bindings[9];
        this.showImageIv = (ImageView) bindings[1];
        this.showNameTv = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static ActivitySendMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Goes through DataBindingUtil, which may attach the inflated view to root when attachToRoot
     * is true and picks the binding class from the layout's tag.
     */
    public static ActivitySendMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySendMessageBinding) DataBindingUtil.inflate(inflater, R.layout.activity_send_message, root, attachToRoot, bindingComponent);
    }

    public static ActivitySendMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySendMessageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so no parent supplies layout params for
        // the root. The view then passes through bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_send_message, null, false), bindingComponent);
    }

    public static ActivitySendMessageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySendMessageBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different tag makes equals false, and the method throws. A null view fails
        // earlier, at getTag.
        if ("layout/activity_send_message_0".equals(view.getTag())) {
            return new ActivitySendMessageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets the one dirty bit under the lock, then asks the base class to schedule
            // executeBindings.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 from construction if
            // invalidateAll has not yet run.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every variable id is rejected with false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Copies and clears the flags under the lock. No view is changed afterwards, so a
            // rebind only makes hasPendingBindings return false.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
