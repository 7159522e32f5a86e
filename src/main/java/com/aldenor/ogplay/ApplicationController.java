/*
 * Application subclass that stores itself in a static field during onCreate, records the network
 * state once at startup, and keeps that flag mutable for later updates.
 */
package com.aldenor.ogplay;

import android.app.Application;

import com.aldenor.ogplay.database.DatabaseHelper;
import com.aldenor.ogplay.utility.Utility;

public class ApplicationController extends Application {

    private static ApplicationController mInstance;
    private boolean mIsNetworkConnected;

    public static ApplicationController getApplicationInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Before this assignment runs, getApplicationInstance returns null.
        ApplicationController.mInstance = this;
        // The flag is set only here and by setIsNetworkConnected. Nothing in this class refreshes
        // it on its own.
        mIsNetworkConnected = Utility.getNetworkState(this);
        DatabaseHelper.getDatabaseHelperInstance(this);


    }

    public boolean isNetworkConnected() {
        return mIsNetworkConnected;
    }

    public void setIsNetworkConnected(boolean isNetworkConnected) {
        mIsNetworkConnected = isNetworkConnected;

    }
}
