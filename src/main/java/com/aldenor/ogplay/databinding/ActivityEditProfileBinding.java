/*
 * Maps the views of layout activity_edit_profile to public final fields once, at construction, and
 * binds no data to them. Every inflate overload ends in either DataBindingUtil.inflate or the
 * tag-checked bind, and bind runs the constructor. The constructor fills an array of slots with
 * mapBindings and the id-to-slot table, then casts each slot into its field. The only state that
 * changes is mDirtyFlags: invalidateAll sets it to 1 and requests a rebind, and executeBindings
 * sets it back to 0.
 */
package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Typed view references for activity_edit_profile, with no bound variables.
 */
public class ActivityEditProfileBinding extends ViewDataBinding {
    /**
     * The layout includes no other layout, so mapBindings gets no included layouts to create
     * bindings for.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View changePassLv;
    public final View editTv;
    public final View edtFrstLast;
    public final EditText emailEd;
    public final EditText firstNameEd;
    public final ImageView imageView1;
    public final EditText lastNameEd;
    public final View line;
    /**
     * Typed TextView, unlike the EditText fields near it, so only TextView methods are reachable
     * through this field.
     */
    public final TextView mobileEd;
    public final View mobileNumLv;
    public final View saveTv;
    private final View mboundView0;
    /**
     * Nonzero means a rebind is pending; invalidateAll always sets it to 1.
     */
    private long mDirtyFlags;

    static {
        // Each slot number here must match the index the constructor reads for that view's field.
        // For example, R.id.mobile_ed maps to slot 9, and the constructor casts bindings[9] into
        // mobileEd.
        sViewsWithIds.put(R.id.imageView1, 1);
        sViewsWithIds.put(R.id.edit_tv, 2);
        sViewsWithIds.put(R.id.edt_frst_last, 3);
        sViewsWithIds.put(R.id.first_name_ed, 4);
        sViewsWithIds.put(R.id.last_name_ed, 5);
        sViewsWithIds.put(R.id.line, 6);
        sViewsWithIds.put(R.id.email_ed, 7);
        sViewsWithIds.put(R.id.mobile_num_lv, 8);
        sViewsWithIds.put(R.id.mobile_ed, 9);
        sViewsWithIds.put(R.id.change_pass_lv, 10);
        sViewsWithIds.put(R.id.save_tv, 11);
    }

    public ActivityEditProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 12 slots: the root plus 11 ids. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        // If a view's type in the layout stops matching its cast, construction fails with
        // ClassCastException.
        this.changePassLv = (View) bindings[10];
        this.editTv = (View) bindings[2];
        this.edtFrstLast = (View) bindings[3];
        this.emailEd = (EditText) bindings[7];
        this.firstNameEd = (EditText) bindings[4];
        this.imageView1 = (ImageView) bindings[1];
        this.lastNameEd = (EditText) bindings[5];
        this.line = (View) bindings[6];
        this.mobileEd = (TextView) bindings[9];
        this.mobileNumLv = (View) bindings[8];
        this.saveTv = (View) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Passes DataBindingUtil's default binding component, and attachToRoot decides whether the
     * inflated view is added to root.
     */
    public static ActivityEditProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil picks the binding class for this layout id from the tag on the inflated
     * root.
     */
    public static ActivityEditProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityEditProfileBinding) DataBindingUtil.inflate(inflater, R.layout.activity_edit_profile, root, attachToRoot, bindingComponent);
    }

    public static ActivityEditProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, then passes the new root through the same tag check as bind.
     */
    public static ActivityEditProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_edit_profile, null, false), bindingComponent);
    }

    public static ActivityEditProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as activity_edit_profile passes; any other tag, including null,
        // throws.
        if ("layout/activity_edit_profile_0".equals(view.getTag())) {
            return new ActivityEditProfileBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Called from the constructor, so the first frame after creation asks for executeBindings.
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
