package com.aldenor.ogplay.utility;

/**
 * Social links opened from the About screen: the app link is used when the social app is
 * installed, the web address otherwise. Only the sites' own addresses are kept here.
 */
public class Constants {
    public static final String facebook = "https://www.facebook.com/";
    public static final String FacebookAppLink = "fb://facewebmodal/f?href=" + facebook;
    public static final String twitter = "https://twitter.com/";
    public static final String TwitterAppURL = "twitter://timeline";
    public static final String instagram = "https://www.instagram.com/";
    public static final String InstagramAppurl = "https://www.instagram.com/";
}
