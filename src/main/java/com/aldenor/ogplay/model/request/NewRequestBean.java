/*
 * Assembles a three-part request object. The param part is built mostly from device and stored
 * application state, secure holds placeholder data and hash, and input holds the per-call values.
 * None of the three is created automatically, so a caller constructs each part and passes it to
 * setParam, setSecure and setInput before the bean is used. ParamBean reads its values through
 * ApplicationController.getApplicationInstance() and the Utility helpers when it is constructed,
 * so it reflects stored preferences as they were at that moment. InputBean starts empty and
 * carries only what the caller sets.
 */
package com.aldenor.ogplay.model.request;

import android.text.TextUtils;

import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.SecurityConstants;

public class NewRequestBean {

    /**
     * All three parts start null, and a part that is never set stays null; for example, a request
     * with no per-call values can simply never call setInput.
     */
    ParamBean param;
    SecureBean secure;
    InputBean input;

    /**
     * Replaces any earlier input part; the bean keeps a reference to the given object, so later
     * changes to that object are still visible here.
     */
    public void setInput(InputBean input) {
        this.input = input;
    }

    public void setSecure(SecureBean secure) {
        this.secure = secure;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    /**
     * Every field starts null, since none has an initializer, and each has its own setter; a field
     * that is never set stays null. Only six fields also have getters: username, OTP, npassword,
     * newmobilenumber, interactiveserviceid and usermessage.
     */
    public static class InputBean {

        /**
         * Several fields hold similar values under different names, such as mobileno, mobile,
         * mobilenumber and msisdn; they are separate fields, so setting one leaves the others
         * null.
         */
        private String mobileno;
        private String email;
        private String firstname;
        private String lastname;
        private String fullname;
        private String countrycode;
        private String dateofbirth;
        private String OTP;
        private String npassword;
        private String newmobilenumber;
        private String paymentchannelcode;
        private String trial;
        private String code;
        private String mobile;
        private String appuserid;
        private String userid;
        /**
         * transactionamount, paymentamount, Totalamount and amount are likewise separate fields,
         * as are currency, currencycode and transCurrency; each setter fills only its own field.
         */
        private String transactionamount;
        private String currency;
        private String paymentid;
        private String contestantid;
        private String usermessage;
        String operatorid;
        private String channelid;
        private String validity;
        private String vodid;
        private String paymentchannelid;
        private String paymentstatus;
        private String paymentservice;
        private String paymentservicename;
        private String paymentref;
        private String categoryid;
        private String artistid;
        private String albumid;
        private String countryid;
        private String showid;
        private String serviceid;
        private String type;
        private String contentid;
        String count;
        String lastid;
        /**
         * These copies of appusername and apppassword are separate from the ones ParamBean fills
         * for itself; setting them here does not change param.
         */
        String appusername;
        String apppassword;
        private String username;
        private String password;
        private String hash;
        private String authkey;
        private String service;
        private String appuser;
        private String app;
        private String profilpicture;
        private String mobilenumber;
        String currencycode;
        String paymentamount;
        String Totalamount;
        private String walletpassword;
        private String walletcode;
        private String trackid;
        private String transCurrency;
        private String amount;
        private String interactiveserviceid;

        private String servicetype;
        String name;
        private String message;
        private String subject;
        String keyword;
        /**
         * emailid is separate from email; each setter fills only its own field.
         */
        private String emailid;
        private String pin;
        private String template;
        private String language;
        private String msisdn;



        public void setServicetype(String servicetype) {
            this.servicetype = servicetype;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMsisdn(String msisdn) {
            this.msisdn = msisdn;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setAuthkey(String authkey) {
            this.authkey = authkey;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setAppuser(String appuser) {
            this.appuser = appuser;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setPaymentid(String paymentid) {
            this.paymentid = paymentid;
        }

        public void setContestantid(String contestantid) {
            this.contestantid = contestantid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }

        public void setVodid(String vodid) {
            this.vodid = vodid;
        }

        public void setPaymentchannelid(String paymentchannelid) {
            this.paymentchannelid = paymentchannelid;
        }

        public void setPaymentstatus(String paymentstatus) {
            this.paymentstatus = paymentstatus;
        }

        public void setPaymentservice(String paymentservice) {
            this.paymentservice = paymentservice;
        }

        public void setPaymentservicename(String paymentservicename) {
            this.paymentservicename = paymentservicename;
        }

        public void setPaymentref(String paymentref) {
            this.paymentref = paymentref;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setTransactionamount(String transactionamount) {
            this.transactionamount = transactionamount;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setTransCurrency(String transCurrency) {
            this.transCurrency = transCurrency;
        }

        public void setTrackid(String trackid) {
            this.trackid = trackid;
        }

        public void setWalletcode(String walletcode) {
            this.walletcode = walletcode;
        }

        public void setWalletpassword(String walletpassword) {
            this.walletpassword = walletpassword;
        }

        /**
         * The field is spelled Totalamount with a capital T, so the lowercase parameter does not
         * shadow it and no this prefix is needed.
         */
        public void setTotalamount(String totalamount) {
            Totalamount = totalamount;
        }

        public void setPaymentamount(String paymentamount) {
            this.paymentamount = paymentamount;
        }

        public void setCurrencycode(String currencycode) {
            this.currencycode = currencycode;
        }

        public void setMobilenumber(String mobilenumber) {
            this.mobilenumber = mobilenumber;
        }

        public void setProfilpicture(String profilpicture) {
            this.profilpicture = profilpicture;
        }

        public void setEmailid(String emailid) {
            this.emailid = emailid;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setServiceid(String serviceid) {
            this.serviceid = serviceid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setAppuserid(String appuserid) {
            this.appuserid = appuserid;
        }

        public void setOperatorid(String operatorid) {
            this.operatorid = operatorid;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setAppusername(String appusername) {
            this.appusername = appusername;
        }

        public void setApppassword(String apppassword) {
            this.apppassword = apppassword;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public void setArtistid(String artistid) {
            this.artistid = artistid;
        }

        public void setAlbumid(String albumid) {
            this.albumid = albumid;
        }

        public void setCountryid(String countryid) {
            this.countryid = countryid;
        }

        public void setShowid(String showid) {
            this.showid = showid;
        }

        /**
         * Returns only what setUsername stored here; ParamBean keeps its own separate username.
         */
        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setMobileno(String mobileno) {
            this.mobileno = mobileno;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setDateofbirth(String dateofbirth) {
            this.dateofbirth = dateofbirth;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setCountrycode(String countrycode) {
            this.countrycode = countrycode;
        }

        public String getOTP() {
            return OTP;
        }

        public void setOTP(String OTP) {
            this.OTP = OTP;
        }

        public String getNpassword() {
            return npassword;
        }

        public void setNpassword(String npassword) {
            this.npassword = npassword;
        }

        public String getNewmobilenumber() {
            return newmobilenumber;
        }

        public void setNewmobilenumber(String newmobilenumber) {
            this.newmobilenumber = newmobilenumber;
        }

        public void setPaymentchannelcode(String paymentchannelcode) {
            this.paymentchannelcode = paymentchannelcode;
        }

        public void setTrial(String trial) {
            this.trial = trial;
        }

        public String getInteractiveserviceid() {
            return interactiveserviceid;
        }

        public void setInteractiveserviceid(String interactiveserviceid) {
            this.interactiveserviceid = interactiveserviceid;
        }

        public String getUsermessage() {
            return usermessage;
        }

        public void setUsermessage(String usermessage) {
            this.usermessage = usermessage;
        }
    }

    /**
     * Field initializers run once per instance, when new ParamBean() is called, and read the
     * application instance, stored preferences, device identifiers and SecurityConstants. Later
     * changes to that state do not reach an existing ParamBean, so a fresh one is needed to pick
     * them up. Each setter overrides one of these snapshot values.
     */
    public static class ParamBean {

        /**
         * udid is read from Utility.getRegId at construction, while udid_id starts as a fixed
         * literal instead.
         */
        String udid = Utility.getRegId(ApplicationController.getApplicationInstance());
        String udid_id = "0000";
        String company = "OG";
        /**
         * deviceid and deviceuniqueid are both read from Utility.getDeviceUniqId in two separate
         * calls; they start equal as long as that call returns the same value each time, and their
         * setters change each one independently.
         */
        String deviceid = Utility.getDeviceUniqId(ApplicationController.getApplicationInstance());
        String username = !TextUtils.isEmpty(Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_mobile")) ? Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_mobile") : "www";
        String password = !TextUtils.isEmpty(Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_password")) ? Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_password") : "www";
        String deviceuniqueid = Utility.getDeviceUniqId(ApplicationController.getApplicationInstance());
        /**
         * App credentials come from SecurityConstants rather than from preferences.
         */
        String appusername = SecurityConstants.APP_USERNAME;
        String apppassword = SecurityConstants.APP_PASSWORD;
        String os = "Android";
        /**
         * userid, mobile, email and currentdate start as empty strings, not null; the constructor
         * below may replace userid.
         */
        String userid = "";
        String mobile = "";
        String email = "";
        /**
         * Unlike username and password, CountryCode has no emptiness check or fallback, so
         * whatever the prefs_country_code lookup returns is kept as is.
         */
        String CountryCode = Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_country_code");
        String appos = "Android";
        String currentdate = "";

        /**
         * Runs after all field initializers, so userid is already empty here; it is replaced only
         * when prefs_user_id holds a non-empty value. Example: a stored id 42 gives userid 42,
         * while a null or empty one leaves it empty.
         */
        public ParamBean() {
            final String userId = Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_user_id");
            if(!TextUtils.isEmpty(userId)) {
                userid = userId;
            }
        }

        public void setCompany(String company) {
            this.company = company;
        }

        /**
         * Changes deviceid only; deviceuniqueid keeps its own value.
         */
        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public void setUdid_id(String udid_id) {
            this.udid_id = udid_id;
        }

        public void setDeviceuniqueid(String deviceuniqueid) {
            this.deviceuniqueid = deviceuniqueid;
        }

        public void setAppusername(String appusername) {
            this.appusername = appusername;
        }

        public void setApppassword(String apppassword) {
            this.apppassword = apppassword;
        }

        /**
         * os and appos both start as Android; setOs and setAppos each change only their own field.
         */
        public void setOs(String os) {
            this.os = os;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Writes the capitalised CountryCode field; the parameter name differs in case, so no this
         * prefix is needed.
         */
        public void setCountryCode(String countryCode) {
            CountryCode = countryCode;
        }

        public void setAppos(String appos) {
            this.appos = appos;
        }

        /**
         * Overrides the value taken at construction from prefs_password or the www fallback.
         */
        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Overrides the value taken at construction from prefs_mobile or the www fallback.
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * currentdate stays empty until this is called; nothing in the constructor fills it.
         */
        public void setCurrentdate(String currentdate) {
            this.currentdate = currentdate;
        }
    }

    /**
     * data and securehash start as the literal test and keep it until their setters run; nothing
     * in this class computes them.
     */
    public static class SecureBean {

        String data = "test";
        String securehash = "test";

        public void setData(String data) {
            this.data = data;
        }

        public void setSecurehash(String securehash) {
            this.securehash = securehash;
        }
    }
}
