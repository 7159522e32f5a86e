package com.aldenor.ogplay.utility;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Builds and shows a long Snackbar on the given view:
 * {@code mSnackBar = SnackBarBuilder.make(view, text).build();}
 * build() shows the Snackbar and returns it, so the caller can dismiss it later.
 */
public class SnackBarBuilder {
    private final View view;
    private final String text;

    private SnackBarBuilder(View view, String text) {
        this.view = view;
        this.text = text;
    }

    public static SnackBarBuilder make(View view, String text) {
        return new SnackBarBuilder(view, text);
    }

    public Snackbar build() {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }
}
