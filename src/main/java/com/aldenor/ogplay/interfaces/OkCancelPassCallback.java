/*
 * Confirm and cancel callbacks, where confirm hands a string id to the receiver.
 */
package com.aldenor.ogplay.interfaces;

public interface OkCancelPassCallback {
    void onOkClicked(String id);

    void onCancelClicked();
}
