/*
 * Holds the update-check reply: a Status plus a response with the two identifiers TID and TrackID
 * and a list of Country entries. The list starts empty and its getter returns the field itself, so
 * callers share the same list and can change it.
 */
package com.aldenor.ogplay.model.api_check_for_updates;

import java.util.ArrayList;

public class CheckForUpdatesResponse
{
    public ResponseEntity response;

    public ResponseEntity getResponse()
    {
        return response;
    }

    public Status status;

    public Status getStatus()
    {
        return status;
    }

    public static class ResponseEntity
    {
        String TID;
        String TrackID;

        public String getTID()
        {
            return TID;
        }

        public String getTrackID()
        {
            return TrackID;
        }

        public ArrayList<Country> getCountries()
        {
            return countries;
        }

        public ArrayList<Country> countries = new ArrayList<>();

    }
}
