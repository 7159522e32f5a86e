/*
 * Declares the Retrofit endpoints of the backend, grouped by the path prefixes Wallet, OneInAPI,
 * JSON and Subscription. Every method is a POST whose body is a NewRequestBean, so each call
 * differs only in its relative path and the response type it is decoded into. Paths resolve
 * against the base URL of the Retrofit instance that builds this interface. Each method returns a
 * Call that sends nothing until it is executed or enqueued. Several response types are shared
 * across unrelated endpoints, so callers must read the fields that fit the endpoint they hit.
 */
package com.aldenor.ogplay.network;

import com.aldenor.ogplay.model.CommonResponse;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_channel_content.ChannelContentResponse;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.api_get_albums_for_category.GetAlbumsForCategoryResponse;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.model.api_get_contestants.ContestantsShowResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.UserPurchasesResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.VotingShowsResponse;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.api_rbts_albums.RbtsForAlbumsResponse;
import com.aldenor.ogplay.model.api_search.SearchResponse;
import com.aldenor.ogplay.model.get_profile_info.ProfileInfoResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiServices {
    /**
     * Login, registration, verification and both mobile-number change steps all decode into
     * LoginResponse.
     */
    @POST("Wallet/Login")
    Call<LoginResponse> apiLogin(@Body NewRequestBean body);

    @POST("Wallet/ChangeMobileNumber")
    Call<LoginResponse> apiChangeMobileNumber(@Body NewRequestBean body);

    @POST("Wallet/ChangeMobileVerify")
    Call<LoginResponse> apiVerifyMobileNumber(@Body NewRequestBean body);

    @POST("Wallet/Register")
    Call<LoginResponse> apiRegister(@Body NewRequestBean body);

    @POST("Wallet/Verify")
    Call<LoginResponse> apiVerify(@Body NewRequestBean body);

    /**
     * Payment and subscription actions further down also return DebitTransactionResponse, so one
     * parsing path serves all of them.
     */
    @POST("Wallet/DebitTransaction")
    Call<DebitTransactionResponse> apiDebitTransaction(@Body NewRequestBean body);


    /**
     * The four password endpoints reuse CheckForUpdatesResponse instead of a dedicated type.
     */
    @POST("OneInAPI/ChangePassword")
    Call<CheckForUpdatesResponse> apiChangePassword(@Body NewRequestBean body);

    @POST("OneInAPI/ForgotPasswordVerification")
    Call<CheckForUpdatesResponse> apiForgotPassword(@Body NewRequestBean body);

    @POST("OneInAPI/ForgotPasswordActivation")
    Call<CheckForUpdatesResponse> apiForgotPasswordActivation(@Body NewRequestBean body);

    @POST("OneInAPI/ResetPassword")
    Call<CheckForUpdatesResponse> apiResetPassword(@Body NewRequestBean body);

    /**
     * Sits under the OneInAPI prefix but returns LoginResponse, unlike the password calls beside
     * it.
     */
    @POST("OneInAPI/ModifyUserDetails")
    Call<LoginResponse> apiModifyUserDetails(@Body NewRequestBean body);

    /**
     * The JSON prefix groups catalog and show lookups; this one shares CheckForUpdatesResponse
     * with the support and track id calls.
     */
    @POST("JSON/CheckForUpdates")
    Call<CheckForUpdatesResponse> apiSecureCheckForUpdates(@Body NewRequestBean body);

    @POST("JSON/GetRecentRBTs")
    Call<RbtsResponse> apiGetRecentRbtsSecure(@Body NewRequestBean body);

    @POST("JSON/GetChattingShows")
    Call<VotingShowsResponse> apiGetChattingShowsSecure(@Body NewRequestBean body);

    /**
     * Decodes into the generic CommonResponse rather than a specific model.
     */
    @POST("JSON/GetSecretKey")
    Call<CommonResponse> apiGetSecretKey(@Body NewRequestBean body);

    /**
     * Setting a favourite decodes into RbtsResponse, the same type as the tone listings.
     */
    @POST("JSON/SetFavourite")
    Call<RbtsResponse> apiSetFavourite(@Body NewRequestBean body);

    @POST("JSON/GetRannatHome")
    Call<RbtsResponse> apiGetRannatHomeSecure(@Body NewRequestBean body);

    @POST("JSON/GetVotingShows")
    Call<VotingShowsResponse> apiGetVotingShowsSecure(@Body NewRequestBean body);

    @POST("JSON/GetInteractiveHome")
    Call<VotingShowsResponse> apiGetInteractiveHome(@Body NewRequestBean body);

    @POST("JSON/GetCompetitionShows")
    Call<VotingShowsResponse> apiGetCompetition(@Body NewRequestBean body);


    /**
     * Used with GetAlbumsForCategory and GetAlbumsForArtist, which both return
     * GetAlbumsForCategoryResponse.
     */
    @POST("JSON/GetRBTsForAlbums")
    Call<RbtsForAlbumsResponse> apiGetRbtsForAlbums(@Body NewRequestBean body);

    @POST("JSON/GetContestantsForShow")
    Call<ContestantsShowResponse> apiGetContestantsForShows(@Body NewRequestBean body);

    @POST("JSON/AppSupport")
    Call<CheckForUpdatesResponse> apiAppSupport(@Body NewRequestBean body);


    @POST("JSON/GetCategoriesRBT")
    Call<RbtsResponse> apiGetCategoriesRbt(@Body NewRequestBean body);

    @POST("JSON/GetArtists")
    Call<RbtsResponse> apiGetArtists(@Body NewRequestBean body);

    @POST("JSON/GetAlbumsForCategory")
    Call<GetAlbumsForCategoryResponse> apiGetAlbumsForCategory(@Body NewRequestBean body);


    @POST("JSON/GetAlbumsForArtist")
    Call<GetAlbumsForCategoryResponse> apiGetAlbumsForArtists(@Body NewRequestBean body);


    /**
     * The Subscription prefix covers purchases, favourites, VOD and channel subscription.
     */
    @POST("Subscription/UserPurchasesHome")
    Call<UserPurchasesResponse> apiGetUserPurchases(@Body NewRequestBean body);


    /**
     * Content home, categories, favourite VOD and VOD listing all decode into ContentHomeResponse.
     */
    @POST("Subscription/GetContentHome")
    Call<ContentHomeResponse> apiGetContentTabHome(@Body NewRequestBean body);

    /**
     * Returns the same SubServiceChannelsResponse as the favourite services lookup.
     */
    @POST("Subscription/GetSubs_ServiceByCategory")
    Call<SubServiceChannelsResponse> apiGetSubServiceByCategory(@Body NewRequestBean body);

    @POST("Subscription/GetSubs_Categories")
    Call<ContentHomeResponse> apiGetContentCategories(@Body NewRequestBean body);


    @POST("Subscription/GetFavRbt")
    Call<RbtsResponse> apiGetUserFavRbt(@Body NewRequestBean body);

    @POST("Subscription/GetFavChattingShows")
    Call<VotingShowsResponse> apiGetUserFavChattingShows(@Body NewRequestBean body);

    @POST("Subscription/GetFavVotingShow")
    Call<VotingShowsResponse> apiGetUserFavVotingShows(@Body NewRequestBean body);

    @POST("Subscription/GetFavCompetitionShow")
    Call<VotingShowsResponse> apiGetUserFavCompetitionShows(@Body NewRequestBean body);

    @POST("Subscription/GetFavVod")
    Call<ContentHomeResponse> apiGetUserFavVod(@Body NewRequestBean body);


    @POST("Subscription/GetFavServices")
    Call<SubServiceChannelsResponse> apiGetUserFavServices(@Body NewRequestBean body);

    /**
     * Voting is decoded like a debit, through DebitTransactionResponse.
     */
    @POST("Subscription/VoteContestant")
    Call<DebitTransactionResponse> apiVoteContestant(@Body NewRequestBean body);


    @POST("Subscription/GetVOD")
    Call<ContentHomeResponse> apiGetVod(@Body NewRequestBean body);

    @POST("Subscription/GetTrackID")
    Call<CheckForUpdatesResponse> apiGetTrackId(@Body NewRequestBean body);


    /**
     * Purchase lists for home, VOD and channels all return UserPurchasesResponse.
     */
    @POST("Subscription/UserVodPurchases")
    Call<UserPurchasesResponse> apiGetUserVodPurchases(@Body NewRequestBean body);

    @POST("Subscription/PurchaseVod")
    Call<DebitTransactionResponse> apiPurchaseVod(@Body NewRequestBean body);

    /**
     * Uses the Wallet prefix even though it sits among Subscription calls.
     */
    @POST("Wallet/GetProfileInfo")
    Call<ProfileInfoResponse> apiGetUserProfile(@Body NewRequestBean body);

    /**
     * Subscribe and unsubscribe share DebitTransactionResponse, so callers tell outcomes apart by
     * the response fields.
     */
    @POST("Subscription/SubscribeUserOnChannel")
    Call<DebitTransactionResponse> apiSubscribeUserOnChannel(@Body NewRequestBean body);

    @POST("Subscription/UnSubscribeUserOnChannel")
    Call<DebitTransactionResponse> apiUnsubscribeUserOnChannel(@Body NewRequestBean body);

    @POST("Subscription/InteractiveServiceUserMessage")
    Call<DebitTransactionResponse> apiUserMessage(@Body NewRequestBean body);


    @POST("Subscription/UserPurchasedChannels")
    Call<UserPurchasesResponse> apiGetUserPurchasesChannels(@Body NewRequestBean body);

    /**
     * The only endpoint returning ChannelContentResponse.
     */
    @POST("Subscription/GetUserChannelContentData")
    Call<ChannelContentResponse> apiGetUserPurchasesChannelsContent(@Body NewRequestBean body);

    /**
     * The only endpoint returning SearchResponse.
     */
    @POST("JSON/Search")
    Call<SearchResponse> apiSearch(@Body NewRequestBean body);

    @POST("Subscription/Pin")
    Call<DebitTransactionResponse> apiSubscriptionPin(@Body NewRequestBean body);


    /**
     * Like the PIN call above, subscription creation decodes into DebitTransactionResponse.
     */
    @POST("Subscription/CreateSubscription")
    Call<DebitTransactionResponse> apiCreateSubscription(@Body NewRequestBean body);


}
