package com.aldenor.ogplay.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.customui.MaterialProgressDialog;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

/**
 * Base fragment of the app, the fragment twin of BaseActivity.
 * It inflates the layout of the derived fragment, finds the progress
 * views in it and then lets the derived fragment set up its views.
 *
 */
public abstract class BaseFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private CircularProgressView mMaterialProgressBar;
    protected Snackbar mSnackBar;
    private MaterialProgressDialog blockingProgressDialog;
    protected ViewDataBinding viewDataBinding;
    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from the subclass. A layout that is not a data-binding layout gives
        // a null binding, and is then inflated as a plain view tree.
        viewDataBinding = DataBindingUtil.inflate(inflater, getLayoutById(), container, false);
        if (viewDataBinding != null) {
            mRootView = viewDataBinding.getRoot();
        } else {
            mRootView = inflater.inflate(getLayoutById(), container, false);
        }
        mMaterialProgressBar = (CircularProgressView) findViewById(R.id.circular_progress_bar);
        blockingProgressDialog = Utility.getProgressDialogInstance(mContext);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, after the root and progress views exist.
        initUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSnackBar != null)
            mSnackBar.dismiss();
    }

    /**
     * Finds a view in this fragment's layout
     *
     * @param id view id
     * @return the view, or null when the layout has none with that id
     */
    protected View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    /** This method use to show Progress bar
     *
     * @param iShow show progress bar
     */
    public void showProgressBar(boolean iShow) {
        // A layout without circular_progress_bar turns these calls into no-ops.
        if (mMaterialProgressBar != null) {
            if (iShow) {
                mMaterialProgressBar.setVisibility(View.VISIBLE);
            } else {
                mMaterialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or dismisses the blocking progress dialog.
     */
    public void showProgressDialog(boolean isShow) {
        // Show or dismiss failures are logged, not rethrown.
        try {
            if (blockingProgressDialog == null)
                return;
            if (isShow) {
                blockingProgressDialog.show();
            } else {
                blockingProgressDialog.dismiss();
            }
        } catch (Exception ignored) {
            Lg.i("Error | " + TAG, ignored.getMessage());
        }
    }

    /**
     * Layout of the derived fragment
     *
     * @return Resource id for layout
     */
    protected abstract int getLayoutById();

    /**
     * Initializes the views of the derived fragment
     *
     */
    protected abstract void initUi();
}
