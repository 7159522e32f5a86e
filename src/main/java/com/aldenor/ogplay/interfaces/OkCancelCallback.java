/*
 * Callback pair for dialogs that offer confirm and cancel, neither taking arguments.
 */
package com.aldenor.ogplay.interfaces;

public interface OkCancelCallback {
    void onOkClicked();

    void onCancelClicked();
}
