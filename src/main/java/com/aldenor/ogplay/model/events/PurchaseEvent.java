/*
 * Immutable holder for one purchased flag, fixed when the event is constructed.
 */
package com.aldenor.ogplay.model.events;

public class PurchaseEvent {

    private boolean isPurchased;

    public PurchaseEvent(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

}
