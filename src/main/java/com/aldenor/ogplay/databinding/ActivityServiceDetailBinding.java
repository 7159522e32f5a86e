/*
 * Exposes the views of the activity_service_detail layout as public fields: an image view, a
 * linear layout and four text views, alongside the root. Static inflate overloads create the view,
 * and static bind overloads check that the root carries this layout's tag before constructing the
 * binding. Construction fills the fields from an array indexed by sViewsWithIds and then requests
 * a rebind. The rebind only resets the dirty flag.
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

import com.aldenor.ogplay.R;

public class ActivityServiceDetailBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for mapBindings. Index 0 is reserved for the root, and the six ids use indexes
     * 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View header;
    public final PercentRelativeLayout parent;
    public final LinearLayout profileNameTv;
    public final TextView serviceDescTv;
    public final TextView serviceNameTv;
    public final ImageView showImageIv;
    public final TextView subscribeTv;
    public final TextView unsubscribeTv;
    /**
     * Guarded by this object's lock. It is nonzero while a rebind is outstanding.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.show_image_iv, 1);
        sViewsWithIds.put(R.id.profile_name_tv, 2);
        sViewsWithIds.put(R.id.service_name_tv, 3);
        sViewsWithIds.put(R.id.service_desc_tv, 4);
        sViewsWithIds.put(R.id.subscribe_tv, 5);
        sViewsWithIds.put(R.id.unsubscribe_tv, 6);
    }

    public ActivityServiceDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The count 7 covers the root plus six ids. If an id is missing from the inflated layout,
        // its slot and its field are null.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // header and parent are the same root view from slot 0. The tag is cleared so that
        // setRootTag can store this binding on the root.
        this.header = (View) bindings[0];
        this.header.setTag(null);
        this.parent = (PercentRelativeLayout) bindings[0];
        this.parent.setTag(null);
        this.profileNameTv = (LinearLayout) bindings[2];
        this.serviceDescTv = (TextView) bindings[4];
        this.serviceNameTv = (TextView) bindings[3];
        this.showImageIv = (ImageView) bindings[1];
        this.subscribeTv = (TextView) bindings[5];
        this.unsubscribeTv = (TextView) bindings[6];
        setRootTag(root);
        // Sets the flag to 1 and schedules executeBindings through the base class.
        invalidateAll();
    }

    public static ActivityServiceDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityServiceDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil maps this layout to this class. When attachToRoot
        // is true, the view is added to root.
        return (ActivityServiceDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_service_detail, root, attachToRoot, bindingComponent);
    }

    public static ActivityServiceDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityServiceDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with a null parent and attachToRoot false returns the layout's own root view,
        // and bind then validates its tag.
        return bind(inflater.inflate(R.layout.activity_service_detail, null, false), bindingComponent);
    }

    public static ActivityServiceDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityServiceDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag layout/activity_service_detail_0 is the only accepted value. Any other tag,
        // including null, ends in a RuntimeException that names the tag found.
        if ("layout/activity_service_detail_0".equals(view.getTag())) {
            return new ActivityServiceDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 1 replaces whatever was set before, including the initial -1.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings has run once.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled, so false tells the caller that the value was ignored.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding watches no observables.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // The local copy is never used. The step's only effect is resetting the flag, which
            // makes hasPendingBindings false.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
