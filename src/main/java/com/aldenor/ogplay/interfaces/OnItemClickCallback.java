/*
 * Single no-argument callback invoked when an item is clicked.
 */
package com.aldenor.ogplay.interfaces;

public interface OnItemClickCallback {
    void onItemClick();
}
