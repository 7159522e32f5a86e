package com.aldenor.ogplay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenor.ogplay.R;

/**
 * Typed view references for fragment_more, with no bound variables.
 */
public class FragmentMoreBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View aboutOgPlayLv;
    public final View countryLay;
    public final TextView countryTv;
    public final View languageLay;
    public final TextView languageTv;
    public final View operatorLay;
    public final TextView operatorTv;
    public final View selectCountry;
    public final View selectOperator;
    public final View supportLv;
    private final View mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.country_lay, 1);
        sViewsWithIds.put(R.id.country_tv, 2);
        sViewsWithIds.put(R.id.select_country, 3);
        sViewsWithIds.put(R.id.operator_lay, 4);
        sViewsWithIds.put(R.id.operator_tv, 5);
        sViewsWithIds.put(R.id.select_operator, 6);
        sViewsWithIds.put(R.id.language_lay, 7);
        sViewsWithIds.put(R.id.language_tv, 8);
        sViewsWithIds.put(R.id.support_lv, 9);
        sViewsWithIds.put(R.id.about_og_play_lv, 10);
    }

    public FragmentMoreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 11 slots: the root plus 10 ids. The count must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // With the root's tag cleared, a second bind() on this root fails the tag check.
        this.mboundView0.setTag(null);
        this.aboutOgPlayLv = (View) bindings[10];
        this.countryLay = (View) bindings[1];
        this.countryTv = (TextView) bindings[2];
        this.languageLay = (View) bindings[7];
        this.languageTv = (TextView) bindings[8];
        this.operatorLay = (View) bindings[4];
        this.operatorTv = (TextView) bindings[5];
        this.selectCountry = (View) bindings[3];
        this.selectOperator = (View) bindings[6];
        this.supportLv = (View) bindings[9];
        setRootTag(root);
        // Marks a rebind as pending right after construction.
        invalidateAll();
    }

    public static FragmentMoreBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMoreBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentMoreBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_more, root, attachToRoot, bindingComponent);
    }

    public static FragmentMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMoreBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_more, null, false), bindingComponent);
    }

    public static FragmentMoreBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMoreBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still tagged as fragment_more passes; any other tag, including null,
        // throws.
        if ("layout/fragment_more_0".equals(view.getTag())) {
            return new FragmentMoreBinding(bindingComponent, view);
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
