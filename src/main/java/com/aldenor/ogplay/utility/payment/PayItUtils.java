package com.aldenor.ogplay.utility.payment;

import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payment-gateway helper. Holds the amount, payment channel and track id (isysid) of the payment
 * in progress and builds the gateway page URL from them, under the same base address as the API
 * (system property "ogplay.baseUrl"):
 * {@code <base>PayIt/Gateway?amount=..&channel=..&isysid=..&country=..}
 */
public class PayItUtils {
    private static final String BASE_URL_PROPERTY = "ogplay.baseUrl";
    /**
     * Key of the gateway hash: the auth key that the callers send beside it (authkey).
     */
    private static final String AUTH_KEY = "YOUR_AUTH_KEY";
    private static PayItUtils payItUtilsInstance;
    private String amount;
    private String paymentchannel;
    private String isysid;

    private PayItUtils() {
    }

    public static synchronized PayItUtils getPayItUtilsInstance() {
        if (payItUtilsInstance == null) {
            payItUtilsInstance = new PayItUtils();
        }
        return payItUtilsInstance;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPaymentchannel(String paymentchannel) {
        this.paymentchannel = paymentchannel;
    }

    public void setIsysid(String isysid) {
        this.isysid = isysid;
    }

    /**
     * URL of the gateway page for the payment held here.
     *
     * @param countryCode ISO code of the selected country (prefs_country_code)
     */
    public String generateUrl(String countryCode) throws Exception {
        return System.getProperty(BASE_URL_PROPERTY) + "PayIt/Gateway"
                + "?amount=" + URLEncoder.encode(amount, "UTF-8")
                + "&channel=" + URLEncoder.encode(paymentchannel, "UTF-8")
                + "&isysid=" + URLEncoder.encode(isysid, "UTF-8")
                + "&country=" + URLEncoder.encode(countryCode, "UTF-8");
    }

    /**
     * HmacSHA256 of the UTF-8 data keyed with the auth key, in lower-case hex.
     */
    public static String getHmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(AUTH_KEY.getBytes("UTF-8"), "HmacSHA256"));
        return AESEncrptDecrypt.bytesToHexString(mac.doFinal(data.getBytes("UTF-8")));
    }
}
