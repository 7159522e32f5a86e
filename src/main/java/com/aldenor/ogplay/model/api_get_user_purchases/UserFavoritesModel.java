/*
 * Plain holder for a user's favorites, split into six lists by kind of content and reached through
 * UserPurchasesResponse.ResponseEntity.getUserFavorites(); nothing in this class assigns the
 * lists, and the getters return them as stored.
 */
package com.aldenor.ogplay.model.api_get_user_purchases;

import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.ChatShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.CompetitionShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.VotingShowsResponse;

import java.util.ArrayList;

public class UserFavoritesModel {
    ArrayList<RbtsResponse.RBTSModel> Rbts;
    ArrayList<VodEntity> Vod;
    ArrayList<VotingShowsResponse.ShowsModel> Votingshows;
    ArrayList<ChatShowsResponse.ShowsModel> Chattingshows;
    ArrayList<CompetitionShowsResponse.ShowsModel> Competitions;
    ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> Services;


    public ArrayList<RbtsResponse.RBTSModel> getRbts() {
        return Rbts;
    }

    public ArrayList<VodEntity> getVod() {
        return Vod;
    }

    public ArrayList<VotingShowsResponse.ShowsModel> getVotingshows() {
        return Votingshows;
    }

    public ArrayList<ChatShowsResponse.ShowsModel> getChattingshows() {
        return Chattingshows;
    }

    public ArrayList<CompetitionShowsResponse.ShowsModel> getCompetitions() {
        return Competitions;
    }

    public ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> getServices() {
        return Services;
    }
}
