/*
 * A data-free type; instances are told apart only by their class.
 */
package com.aldenor.ogplay.model.events;

public class ProfileUpdateEvent {
}
