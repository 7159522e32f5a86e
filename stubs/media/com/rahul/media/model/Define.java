/*
 * STAND-IN: not the real class. com.rahul.media is an outside media-picker library that no
 * package registry serves; this file holds only the member the app uses (ACTIONBAR_COLOR, which
 * the app sets to its primary colour for the picker's action bar). Nothing here reads it.
 */
package com.rahul.media.model;

public class Define {
    public static int ACTIONBAR_COLOR;
}
