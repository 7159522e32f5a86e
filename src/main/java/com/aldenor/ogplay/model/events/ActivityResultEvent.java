package com.aldenor.ogplay.model.events;

import android.content.Intent;

/**
 * Carries an activity result from the host activity to its fragments. All three values are fixed
 * in the constructor.
 */
public class ActivityResultEvent {

    private int requestCode;

    private int resultCode;

    private Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
