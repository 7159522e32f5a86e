package com.aldenor.ogplay.model.api_search;

import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;

import java.util.ArrayList;

/**
 * Body of the search response. The payload sits in response; each search type fills one of its
 * lists.
 */
public class SearchResponse {
    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity {
        private ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> servicechannels;
        private ArrayList<RbtsResponse.RBTSModel> artists;

        public ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> getServicechannels() {
            return servicechannels;
        }

        public ArrayList<RbtsResponse.RBTSModel> getArtists() {
            return artists;
        }
    }
}
