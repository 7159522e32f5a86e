package com.aldenor.ogplay;

import android.content.Context;

import com.aldenor.ogplay.model.api_check_for_updates.Country;

import java.util.ArrayList;

/**
 * Process-wide cache of data fetched from the server. It lives as long as the process; nothing is
 * stored on disk. getCountries() is null until a screen has set the list.
 */
public class GlobalState {
    private static GlobalState globalStateInstance = null;
    private ArrayList<Country> countries;

    private GlobalState() {
    }

    /**
     * The context is not kept; every caller shares the same instance.
     */
    public synchronized static GlobalState getGlobalStateInstance(Context context) {
        if (globalStateInstance == null) {
            globalStateInstance = new GlobalState();
        }
        return globalStateInstance;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }
}
