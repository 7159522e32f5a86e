/*
 * Immutable carrier of an id, a favourite flag, a position and a class name, all fixed by the
 * constructor. Note that the constructor takes id first, then isFavorite, pos and className.
 */
package com.aldenor.ogplay.model.events;

public class UpdateModelEvent {

    private boolean isFavorite;

    private int pos;

    private String id;

    private String className;

    public UpdateModelEvent(String id, boolean isFavorite, int pos, String className) {
        this.id = id;
        this.isFavorite = isFavorite;
        this.pos = pos;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public String getId() {
        return id;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public int getPos() {
        return pos;
    }
}
