/*
 * Stand-in for the app's backend (test code only): the billing side of it, which is not rebuilt.
 * The wallet debit, the carrier-billing PIN and charge and the payment gateway page ask it whether
 * a payment goes through. By default nothing is paid; only test code may install another one
 * (BackendServer.setBilling).
 */
package backend;

public interface Billing {
    /**
     * Whether the payment of amount through channel (a PaymentChannelCode such as "WARBA-W",
     * "DOB" or "KNET") for the track id issued by Subscription/GetTrackID is made.
     */
    boolean pay(String channel, String amount, String trackId);

    /** The default billing: no payment ever goes through. */
    Billing UNPAID = (channel, amount, trackId) -> false;
}
