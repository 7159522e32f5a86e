/*
 * STAND-IN: not the real class. com.rahul.media is an outside media-picker library that no
 * package registry serves; this file holds only the member the app uses (create()). The app keeps
 * the instance and never calls anything on it, so it opens no picker.
 */
package com.rahul.media.main;

public class MediaFactory {

    private MediaFactory() {
    }

    public static MediaFactory create() {
        return new MediaFactory();
    }
}
