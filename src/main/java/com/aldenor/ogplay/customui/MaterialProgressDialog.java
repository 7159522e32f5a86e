package com.aldenor.ogplay.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.aldenor.ogplay.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * Blocking progress dialog: a spinning CircularProgressView on a transparent, untitled window
 * that the user cannot cancel. Obtained from Utility.getProgressDialogInstance and driven with
 * show() / dismiss().
 */
public class MaterialProgressDialog extends Dialog {
    private final CircularProgressView progressView;

    public MaterialProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressView = new CircularProgressView(context);
        progressView.setIndeterminate(true);
        // setIndeterminate starts the spinner; it is run only while the dialog is shown.
        progressView.stopAnimation();
        progressView.setColor(context.getResources().getColor(R.color.colorPrimary));
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        setContentView(progressView, new ViewGroup.LayoutParams(size, size));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressView.startAnimation();
    }

    @Override
    protected void onStop() {
        progressView.stopAnimation();
        super.onStop();
    }
}
