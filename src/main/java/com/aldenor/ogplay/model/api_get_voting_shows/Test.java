/*
 * Generic holder exposing a single response value of caller-chosen type T.
 */
package com.aldenor.ogplay.model.api_get_voting_shows;

public class Test<T> {

    T response;

    public T getResponse() {
        return response;
    }
}
