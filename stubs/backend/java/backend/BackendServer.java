/*
 * Stand-in for the app's backend (test code only; the real one can't be had here). A small HTTP
 * server answering every path of network/ApiServices.java: POST bodies in the NewRequestBean form
 * in, replies in the JSON shape of the app's model classes out. Its catalogue comes from one plain
 * data file (system property ogplay.catalogue, else stubs/backend/catalogue.json); users, codes
 * sent, favourites, purchases, subscriptions, votes, messages and support requests live in memory.
 * Payments go through Billing, which answers unpaid unless a test installs another one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
    /** Written in catalogue URLs and replaced, on the way out, by the address the client used. */
    private static final String BASE = "{base}";
    private static final byte[] MP4 = "\0\0\0\u0018ftypisom\0\0\u0002\0isommp41".getBytes(StandardCharsets.ISO_8859_1);
    private static volatile Billing billing = Billing.UNPAID;

    private final HttpServer http;
    private final JsonObject cat;
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** deviceid -> secure key; mobile -> last code sent; msisdn -> DOB pin; track id -> amount. */
    private final Map<String, String> keys = new HashMap<>(), sent = new HashMap<>(), pins = new HashMap<>(),
            tracks = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int seq = 100000;

    private static class User {
        String userid, appuserid, mobile, email, password, countrycode, fullname, firstname, lastname;
        String picture = "", code, otp, newMobile, mobileCode;
        boolean verified;
        final Set<String> favs = new LinkedHashSet<>();      // "rbt:3", "vod:1", "service:2", "show:11"
        final Set<String> vods = new LinkedHashSet<>(), channels = new LinkedHashSet<>();
    }

    private static class Req {
        final JsonObject in, param;

        Req(JsonObject body) {
            in = child(body, "input") != null ? child(body, "input") : new JsonObject();
            param = child(body, "param") != null ? child(body, "param") : new JsonObject();
        }

        String in(String key) { return str(in, key); }

        String param(String key) { return str(param, key); }

        String uid() { return in("userid").isEmpty() ? param("userid") : in("userid"); }
    }

    // ---------------------------------------------------------------- life cycle and test hooks

    /** Starts the stand-in on port (0: a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend: listening at " + server.baseUrl());
    }

    /** Installs the billing every payment goes through; null restores the unpaid one. */
    public static void setBilling(Billing b) {
        billing = b != null ? b : Billing.UNPAID;
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent by SMS" to mobile (activation, OTP, new-mobile code or DOB pin), or null. */
    public synchronized String lastCode(String mobile) {
        return sent.get(mobile);
    }

    /** What was recorded: kind "vote", "vod", "subscribe", "unsubscribe", "message" or "support". */
    public synchronized List<JsonObject> records(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) if (str(r, "kind").equals(kind)) out.add(r.deepCopy());
        return out;
    }

    private BackendServer(int port) throws IOException {
        String file = System.getProperty("ogplay.catalogue", "stubs/backend/catalogue.json");
        cat = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        expand(cat);
        routes.put("Wallet/Login", this::login);
        routes.put("Wallet/Register", this::register);
        routes.put("Wallet/Verify", this::verify);
        routes.put("Wallet/ChangeMobileNumber", this::changeMobile);
        routes.put("Wallet/ChangeMobileVerify", this::changeMobileVerify);
        routes.put("Wallet/GetProfileInfo", this::profile);
        routes.put("Wallet/DebitTransaction", this::debit);
        routes.put("OneInAPI/ChangePassword", this::changePassword);
        routes.put("OneInAPI/ForgotPasswordVerification", this::forgotPassword);
        routes.put("OneInAPI/ForgotPasswordActivation", r -> reset(r, false));
        routes.put("OneInAPI/ResetPassword", r -> reset(r, true));
        routes.put("OneInAPI/ModifyUserDetails", this::modifyUser);
        routes.put("JSON/GetSecretKey", this::secretKey);
        routes.put("JSON/CheckForUpdates", r -> ok("countries", cat.get("countries")));
        routes.put("JSON/GetRannatHome", r -> ok("rbts", page(tones(r), r, t -> rbt(t, r)),
                "categories", page(all("categories"), r, c -> counted(c, "categoryid", r)),
                "artists", page(all("artists"), r, a -> counted(a, "artistid", r))));
        routes.put("JSON/GetRecentRBTs", r -> ok("rbts", page(tones(r), r, t -> rbt(t, r))));
        routes.put("JSON/GetCategoriesRBT", r -> ok("categories", page(all("categories"), r, c -> counted(c, "categoryid", r))));
        routes.put("JSON/GetArtists", r -> ok("artists", page(all("artists"), r, a -> counted(a, "artistid", r))));
        routes.put("JSON/GetAlbumsForCategory", this::albums);
        routes.put("JSON/GetAlbumsForArtist", this::albums);
        routes.put("JSON/GetRBTsForAlbums", r -> ok("RBTs", page(tones(r), r, t -> rbt(t, r))));
        routes.put("JSON/SetFavourite", this::favourite);
        routes.put("JSON/GetInteractiveHome", r -> ok("Votingshows", page(shows(r, "voting"), r, s -> show(s, r)),
                "Chattingshows", page(shows(r, "chat"), r, s -> show(s, r)),
                "Competitionshows", page(shows(r, "competition"), r, s -> show(s, r))));
        routes.put("JSON/GetVotingShows", r -> ok("shows", page(shows(r, "voting"), r, s -> show(s, r))));
        routes.put("JSON/GetChattingShows", r -> ok("shows", page(shows(r, "chat"), r, s -> show(s, r))));
        routes.put("JSON/GetCompetitionShows", r -> ok("shows", page(shows(r, "competition"), r, s -> show(s, r))));
        routes.put("JSON/GetContestantsForShow", r -> ok("Contestants", page(find("contestants", r, "showid"), r, c -> priced(c, r, true))));
        routes.put("JSON/AppSupport", r -> record("support", r));
        routes.put("JSON/Search", this::search);
        routes.put("Subscription/GetContentHome", r -> ok("VOD", page(find("vods", r, "countryid"), r, v -> vod(v, r)),
                "categories", page(find("servicecategories", r, "countryid"), r, c -> c)));
        routes.put("Subscription/GetVOD", r -> ok("VOD", page(find("vods", r, "countryid"), r, v -> vod(v, r))));
        routes.put("Subscription/GetSubs_Categories", r -> ok("categories", page(find("servicecategories", r, "countryid"), r, c -> c)));
        routes.put("Subscription/GetSubs_ServiceByCategory", r -> ok("servicechannels",
                page(find("channels", r, "categoryid", "countryid", "operatorid"), r, c -> channel(c, r))));
        routes.put("Subscription/GetFavRbt", r -> ok("Rbts", page(favs(r, tones(r), "rbt", "rbtid"), r, t -> rbt(t, r))));
        routes.put("Subscription/GetFavVod", r -> ok("Vod", page(favs(r, find("vods", r, "countryid"), "vod", "vodid"), r, v -> vod(v, r))));
        routes.put("Subscription/GetFavServices", r -> ok("Services", page(favChannels(r), r, c -> channel(c, r))));
        routes.put("Subscription/GetFavVotingShow", r -> ok("Votingshows", page(favs(r, shows(r, "voting"), "show", "showid"), r, s -> show(s, r))));
        routes.put("Subscription/GetFavChattingShows", r -> ok("Chattingshows", page(favs(r, shows(r, "chat"), "show", "showid"), r, s -> show(s, r))));
        routes.put("Subscription/GetFavCompetitionShow", r -> ok("Competitionshows", page(favs(r, shows(r, "competition"), "show", "showid"), r, s -> show(s, r))));
        routes.put("Subscription/UserPurchasesHome", this::purchasesHome);
        routes.put("Subscription/UserVodPurchases", r -> ok("UserVOD", page(owned(r, all("vods"), "vodid", false), r, v -> vod(v, r))));
        routes.put("Subscription/UserPurchasedChannels", r -> ok("ServiceChannels",
                page(owned(r, find("channels", r, "countryid", "operatorid"), "ChannelID", true), r, c -> channel(c, r))));
        routes.put("Subscription/GetUserChannelContentData", this::channelContent);
        routes.put("Subscription/GetTrackID", this::trackId);
        routes.put("Subscription/VoteContestant", r -> fulfil(r, "vote", null));
        routes.put("Subscription/PurchaseVod", r -> fulfil(r, "vod", u -> u.vods.add(r.in("vodid"))));
        routes.put("Subscription/SubscribeUserOnChannel", r -> fulfil(r, "subscribe", u -> u.channels.add(r.in("channelid"))));
        routes.put("Subscription/InteractiveServiceUserMessage", r -> fulfil(r, "message", null));
        routes.put("Subscription/UnSubscribeUserOnChannel", this::unsubscribe);
        routes.put("Subscription/Pin", this::pin);
        routes.put("Subscription/CreateSubscription", this::createSubscription);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host + "/" : baseUrl();
        try {
            if (path.startsWith("img/") || path.startsWith("media/")) {
                file(ex, path.substring(path.indexOf('/') + 1));
            } else if (path.startsWith("PayIt/")) {
                payIt(ex, path, base);
            } else {
                JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                Function<Req, JsonObject> route = routes.get(path);
                JsonObject reply;
                synchronized (this) {
                    reply = route == null ? fail("404") : signed(request) ? route.apply(new Req(request)) : fail("401");
                }
                send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", reply.toString().replace(BASE, base));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request that carries secure must be signed with the key issued to its device. */
    private boolean signed(JsonObject request) {
        JsonObject secure = child(request, "secure");
        if (secure == null) return true;
        String key = keys.get(str(child(request, "param"), "deviceid"));
        return key != null && hmac(key, str(secure, "data")).equals(str(secure, "securehash"));
    }

    /** Flag and cover images (generated, or a picture a user uploaded), previews and videos. */
    private void file(HttpExchange ex, String name) throws IOException {
        byte[] picture;
        synchronized (this) {
            picture = pictures.get(name);
        }
        if (name.endsWith(".png")) {
            send(ex, 200, "image/png", picture != null ? picture : png(name));
        } else if (name.endsWith(".mp3")) {
            byte[] b = new byte[417 * 40];      // 40 silent MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz
            for (int i = 0; i < b.length; i += 417) {
                b[i] = (byte) 0xFF; b[i + 1] = (byte) 0xFB; b[i + 2] = (byte) 0x90; b[i + 3] = 0x64;
            }
            send(ex, 200, "audio/mpeg", b);
        } else if (name.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + name + "</h1></body></html>");
        } else {
            send(ex, 200, "video/mp4", MP4);
        }
    }

    /** The payment gateway page that PayItUtils' URL opens, and the result page it leads to. */
    private void payIt(HttpExchange ex, String path, String base) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        if (!path.equals("PayIt/Gateway")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body>Payment: "
                    + q.getOrDefault("result", "").replace("<", "&lt;") + "</body></html>");
            return;
        }
        String id = q.getOrDefault("isysid", ""), ref;
        boolean captured;
        synchronized (this) {
            captured = tracks.containsKey(id) && billing.pay(q.get("channel"), q.get("amount"), id);
            if (captured) paid.add(id);
            ref = "PR" + (++seq);
        }
        String url = (base + "PayIt/Result?result=" + (captured ? "CAPTURED" : "NOT%20CAPTURED") + "&PaymetRef=" + ref
                + "&isysid=" + URLEncoder.encode(id, "UTF-8")).replace("&", "&amp;");
        send(ex, 200, "text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url
                + "\"></head><body><a href=\"" + url + "\">" + (captured ? "Paid" : "Not paid") + "</a></body></html>");
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject login(Req r) {
        User u = byMobile(r.in("username"));
        if (u == null || !u.password.equals(r.in("password"))) return fail("2090");
        return reply(u.verified ? "0" : "3020", entity(u));
    }

    private JsonObject register(Req r) {
        String mobile = r.in("mobileno"), email = r.in("email");
        if (mobile.isEmpty() || r.in("password").isEmpty()) return fail("400");
        User u = byMobile(mobile), other = byEmail(email);
        if (u != null && u.verified) return fail("2000");
        if (other != null && other != u) return fail("2020");
        if (u == null) {
            u = new User();
            u.userid = String.valueOf(1000 + users.size() + 1);
            u.appuserid = "A" + u.userid;
            u.mobile = mobile;
            users.put(u.userid, u);
        }
        u.email = email;
        u.password = r.in("password");
        u.countrycode = r.in("countrycode");
        u.fullname = r.in("fullname");
        u.firstname = r.in("firstname");
        u.lastname = r.in("lastname");
        u.code = issue(mobile);
        return ok(entity(u));
    }

    private JsonObject verify(Req r) {
        User u = users.containsKey(r.in("userid")) ? users.get(r.in("userid")) : byMobile(r.in("mobile"));
        if (u == null) return fail("500");
        if (u.code == null || !u.code.equals(r.in("code"))) return fail("2040");
        u.verified = true;
        u.code = null;
        return ok(entity(u));
    }

    private JsonObject changeMobile(Req r) {
        User u = byMobile(r.param("username"));
        String mobile = r.in("newmobilenumber");
        if (u == null || !u.password.equals(r.param("password")) || !u.password.equals(r.in("password"))) return fail("5045");
        if (mobile.isEmpty()) return fail("400");
        if (byMobile(mobile) != null) return fail("2000");
        u.newMobile = mobile;
        u.mobileCode = issue(mobile);
        return ok(entity(u));
    }

    private JsonObject changeMobileVerify(Req r) {
        User u = users.get(r.in("userid"));
        if (u == null) return fail("500");
        if (!r.in("mobile").equals(u.newMobile) || !r.in("code").equals(u.mobileCode)) return fail("2040");
        u.mobile = u.newMobile;
        u.newMobile = u.mobileCode = null;
        return ok(entity(u));
    }

    private JsonObject profile(Req r) {
        User u = users.get(r.uid());
        if (auth(r, u) != null) return fail("504");
        return ok("UserInfo", json("firstname", u.firstname, "lastname", u.lastname, "profileimage", u.picture,
                "isuserverified", u.verified ? "True" : "False", "email", u.email, "mobilenumber", u.mobile, "userid", u.userid));
    }

    private JsonObject changePassword(Req r) {
        User u = byMobile(r.in("mobile"));
        if (u == null) return fail("500");
        if (!u.password.equals(r.in("password"))) return fail("1040");
        if (r.in("npassword").isEmpty()) return fail("400");
        u.password = r.in("npassword");
        return ok();
    }

    private JsonObject forgotPassword(Req r) {
        User u = byMobile(r.in("username"));
        if (u == null) return fail("500");
        u.otp = issue(u.mobile);
        return ok();
    }

    /** Checks the reset code sent to the user; with setPassword also sets the new password. */
    private JsonObject reset(Req r, boolean setPassword) {
        User u = byMobile(r.in("username"));
        if (u == null) return fail("500");
        if (u.otp == null || !u.otp.equals(r.in("OTP"))) return fail("2040");
        if (setPassword) {
            if (r.in("npassword").isEmpty()) return fail("400");
            u.password = r.in("npassword");
            u.otp = null;
        }
        return ok();
    }

    private JsonObject modifyUser(Req r) {
        User u = users.get(r.uid()), other = byEmail(r.in("emailid"));
        String denied = auth(r, u), pic = r.in("profilpicture");
        if (denied != null) return fail(denied);
        if (other != null && other != u) return fail("2020");
        if (!pic.isEmpty() && !pic.startsWith("http")) {
            String name = "user" + u.userid + "_" + (++seq) + ".png";
            try {
                pictures.put(name, Base64.getMimeDecoder().decode(pic));
            } catch (IllegalArgumentException e) {
                return fail("400");
            }
            pic = BASE + "img/" + name;
        }
        u.picture = pic;
        u.email = r.in("emailid");
        u.firstname = r.in("firstname");
        u.lastname = r.in("lastname");
        return ok(entity(u));
    }

    private JsonObject secretKey(Req r) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String key = hex(b);
        keys.put(r.param("deviceid"), key);
        return ok("securekey", key);
    }

    private JsonObject entity(User u) {
        return json("userid", u.userid, "profileid", Long.parseLong(u.userid), "appuserid", u.appuserid,
                "fullname", u.fullname, "mobile", u.mobile, "email", u.email, "countrycode", u.countrycode,
                "status", "Active", "isemailverified", "False", "ismobileverified", u.verified ? "True" : "False", "rating", "0");
    }

    /** null when param carries the user's current mobile and password; else "504" or "5045". */
    private static String auth(Req r, User u) {
        if (u == null || !u.mobile.equals(r.param("username"))) return "504";
        return u.password.equals(r.param("password")) ? null : "5045";
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** "Sends" a code by SMS: prints it and keeps it for lastCode. */
    /** Sends a new code, never the one sent just before, so that the older one goes stale. */
    private String issue(String mobile) {
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (code.equals(sent.get(mobile)));
        sent.put(mobile, code);
        System.out.println("backend: SMS to " + mobile + ": code " + code);
        return code;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject albums(Req r) {
        return ok("albums", page(find("albums", r, "categoryid", "artistid"), r, a -> counted(a, "albumid", r)));
    }

    private JsonObject search(Req r) {
        String type = r.in("type"), word = r.in("keyword").toLowerCase();
        JsonObject res = new JsonObject();
        if (!type.equals("channels")) {
            res.add("artists", page(matching(all("artists"), word, "artistname"), r, a -> counted(a, "artistid", r)));
        }
        if (!type.equals("artists")) {
            res.add("servicechannels", page(matching(find("channels", r, "countryid", "operatorid"), word,
                    "ChannelName", "ChannelDesc"), r, c -> channel(c, r)));
        }
        return reply("0", res);
    }

    private JsonObject favourite(Req r) {
        String type = r.in("type").toLowerCase(), id = r.in("contentid");
        String kind = type.equals("rbt") || type.equals("vod") || type.equals("service") ? type : "show";
        String[] where = kind.equals("rbt") ? new String[]{"tones", "rbtid"} : kind.equals("vod") ? new String[]{"vods", "vodid"}
                : kind.equals("service") ? new String[]{"channels", "ChannelID"} : new String[]{"shows", "showid"};
        User u = users.get(r.uid());
        if (u == null) return fail("504");
        if (byId(where[0], where[1], id) == null) return fail("404");
        if (!u.favs.remove(kind + ":" + id)) u.favs.add(kind + ":" + id);
        return ok();
    }

    private JsonObject purchasesHome(Req r) {
        User u = users.get(r.uid());
        if (u == null) return fail("504");
        List<JsonObject> vods = owned(r, all("vods"), "vodid", false), chans = owned(r, find("channels", r, "countryid", "operatorid"), "ChannelID", true);
        return ok("PurchasesCount", String.valueOf(vods.size() + chans.size()), "FavoritesCount", String.valueOf(u.favs.size()),
                "UserVOD", page(vods, r, v -> vod(v, r)), "ServiceChannels", page(chans, r, c -> channel(c, r)),
                "UserFavorites", json("Rbts", page(favs(r, tones(r), "rbt", "rbtid"), r, t -> rbt(t, r)),
                        "Vod", page(favs(r, find("vods", r, "countryid"), "vod", "vodid"), r, v -> vod(v, r)),
                        "Services", page(favChannels(r), r, c -> channel(c, r)),
                        "Votingshows", page(favs(r, shows(r, "voting"), "show", "showid"), r, s -> show(s, r)),
                        "Chattingshows", page(favs(r, shows(r, "chat"), "show", "showid"), r, s -> show(s, r)),
                        "Competitions", page(favs(r, shows(r, "competition"), "show", "showid"), r, s -> show(s, r))));
    }

    private JsonObject channelContent(Req r) {
        User u = users.get(r.uid());
        if (u == null || !u.channels.contains(r.in("channelid"))) return fail("404");
        return ok("contentdata", page(find("contents", r, "channelid"), r, c -> c));
    }

    /** Tones for the operator the request names, of the album it names. */
    private List<JsonObject> tones(Req r) {
        return find("tones", r, "operatorid", "albumid");
    }

    private List<JsonObject> shows(Req r, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : find("shows", r, "countryid", "operatorid")) if (str(s, "kind").equals(kind)) out.add(s);
        return out;
    }

    private List<JsonObject> favChannels(Req r) {
        return favs(r, find("channels", r, "countryid", "operatorid"), "service", "ChannelID");
    }

    private List<JsonObject> favs(Req r, List<JsonObject> items, String kind, String idKey) {
        User u = users.get(r.uid());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (u != null && u.favs.contains(kind + ":" + str(o, idKey))) out.add(o);
        return out;
    }

    /** The user's purchased VODs, or subscribed channels. */
    private List<JsonObject> owned(Req r, List<JsonObject> items, String idKey, boolean channels) {
        User u = users.get(r.uid());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (u != null && (channels ? u.channels : u.vods).contains(str(o, idKey))) out.add(o);
        return out;
    }

    /** An RBT as RBTSModel reads it: the tone with its preview, album, artist and category. */
    private JsonObject rbt(JsonObject t, Req r) {
        JsonObject o = t.deepCopy(), album = byId("albums", "albumid", str(t, "albumid"));
        JsonObject artist = byId("artists", "artistid", str(album, "artistid")), category = byId("categories", "categoryid", str(album, "categoryid"));
        JsonObject tone = child(o, "tone");
        tone.addProperty("toneid", str(t, "rbtid"));
        tone.addProperty("tonename", str(t, "rbtname"));
        tone.addProperty("tonedesc", str(t, "rbtdesc"));
        tone.add("album", album);
        tone.add("artist", artist);
        tone.add("category", category);
        o.addProperty("imageurl", str(album, "imageurl"));
        o.addProperty("artistid", str(artist, "artistid"));
        o.addProperty("artistname", str(artist, "artistname"));
        o.addProperty("categoryid", str(category, "categoryid"));
        o.addProperty("categoryname", str(category, "categoryname"));
        o.addProperty("isFavourite", fav(r, "rbt", str(t, "rbtid")));
        return o;
    }

    /** A category, artist or album with its album and tone counts (tones for the request's operator). */
    private JsonObject counted(JsonObject item, String key, Req r) {
        JsonObject o = item.deepCopy();
        Set<String> albums = new HashSet<>();
        for (JsonObject a : all("albums")) if (str(a, key).equals(str(item, key))) albums.add(str(a, "albumid"));
        int tones = 0;
        for (JsonObject t : find("tones", r, "operatorid")) if (albums.contains(str(t, "albumid"))) tones++;
        o.addProperty("albumcount", String.valueOf(albums.size()));
        o.addProperty("rbtcount", String.valueOf(tones));
        return o;
    }

    /** A VOD, with its full video's URL: the app itself lets only a buyer play it. */
    private JsonObject vod(JsonObject v, Req r) {
        JsonObject o = priced(v, r, false);
        User u = users.get(r.uid());
        boolean bought = u != null && u.vods.contains(str(v, "vodid"));
        o.addProperty("IsPurchased", bought ? "True" : "False");
        o.addProperty("IsFavorite", fav(r, "vod", str(v, "vodid")));
        return o;
    }

    private JsonObject channel(JsonObject c, Req r) {
        JsonObject o = priced(c, r, false);
        User u = users.get(r.uid());
        o.addProperty("isSubscribed", u != null && u.channels.contains(str(c, "ChannelID")) ? "True" : "False");
        o.addProperty("isFavorite", fav(r, "service", str(c, "ChannelID")));
        return o;
    }

    private JsonObject show(JsonObject s, Req r) {
        JsonObject o = priced(s, r, true);
        o.addProperty("isFavorite", fav(r, "show", str(s, "showid")));
        return o;
    }

    /**
     * A copy of item with the payment channels of the request's country and operator; SMS only
     * where sms holds (shows: the app sends an SMS to a show's short code alone).
     */
    private JsonObject priced(JsonObject item, Req r, boolean sms) {
        JsonObject o = item.deepCopy();
        JsonArray channels = new JsonArray();
        String country = countryId(r);
        for (JsonObject p : all("paymentchannels")) {
            if (fits(p, "countryid", country) && fits(p, "operatorid", r.in("operatorid"))
                    && (sms || !str(p, "PaymentType").equals("sms"))) channels.add(p);
        }
        o.add("paymentchannel", channels);
        return o;
    }

    /** The country the request names, or its operator's, or the one of param.CountryCode. */
    private String countryId(Req r) {
        String byCode = "";
        if (!r.in("countryid").isEmpty()) return r.in("countryid");
        for (JsonObject c : all("countries")) {
            for (JsonElement op : c.getAsJsonArray("operators")) {
                if (str(op.getAsJsonObject(), "operatorid").equals(r.in("operatorid"))) return str(c, "countryid");
            }
            if (str(c, "countrycode").equalsIgnoreCase(r.param("CountryCode"))) byCode = str(c, "countryid");
        }
        return byCode;
    }

    private String fav(Req r, String kind, String id) {
        User u = users.get(r.uid());
        return u != null && u.favs.contains(kind + ":" + id) ? "1" : "0";
    }

    private List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Items of list that fit every input field named by keys (an item without the field fits). */
    private List<JsonObject> find(String list, Req r, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(list)) {
            boolean fit = true;
            for (String k : keys) fit &= fits(o, k, r.in(k));
            if (fit) out.add(o);
        }
        return out;
    }

    private JsonObject byId(String list, String key, String id) {
        for (JsonObject o : all(list)) if (str(o, key).equals(id)) return o;
        return null;
    }

    private static boolean fits(JsonObject item, String key, String want) {
        JsonElement v = item.get(key);
        if (want.isEmpty() || v == null) return true;
        return v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(want)) : v.getAsString().equals(want);
    }

    /** Items whose fields (or their translations) contain word. */
    private static List<JsonObject> matching(List<JsonObject> items, String word, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            StringBuilder text = new StringBuilder();
            for (String k : keys) text.append(str(o, k)).append('\n');
            if (o.has("translations")) {
                for (JsonElement t : o.getAsJsonArray("translations")) text.append(str(t.getAsJsonObject(), "translatedtext")).append('\n');
            }
            if (text.toString().toLowerCase().contains(word)) out.add(o);
        }
        return out;
    }

    /** The page of items from offset lastid ("" or "0": the first), count long (all when absent). */
    private static JsonArray page(List<JsonObject> items, Req r, Function<JsonObject, JsonObject> shape) {
        int from = number(r.in("lastid"), 0), count = number(r.in("count"), Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < items.size() && out.size() < count; i++) out.add(shape.apply(items.get(i)));
        return out;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- payments

    private JsonObject trackId(Req r) {
        String amount = r.in("amount"), track = String.valueOf(++seq);
        tracks.put(track, amount);
        return ok("TrackID", track, "TID", "TX" + track);
    }

    private JsonObject debit(Req r) {
        User u = users.get(r.uid());
        String denied = auth(r, u), track = r.in("trackid"), amount = r.in("amount");
        if (denied != null) return fail(denied);
        if (!tracks.containsKey(track) || !billing.pay(r.in("walletcode"), amount, track)) return fail("1090");
        paid.add(track);
        return ok("result", "SUCCESS", "Userid", u.userid, "Email", u.email, "Mobile", u.mobile, "TrackID", track,
                "TransactionRef", "TR" + (++seq), "TransactionDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "PaymentRef", r.in("paymentref"), "PaymentService", r.in("paymentservice"),
                "PaymentServiceName", r.in("paymentservicename"), "PaymentStatus", "SUCCESS", "Amount", amount);
    }

    private JsonObject pin(Req r) {
        String track = r.in("paymentid"), msisdn = r.in("msisdn");
        if (msisdn.isEmpty() || !tracks.containsKey(track)) return reply("1090", json("result", "false"));
        if (!billing.pay("DOB", tracks.get(track), track)) return ok("result", "false");
        pins.put(msisdn, issue(msisdn));
        return ok("result", "true");
    }

    private JsonObject createSubscription(Req r) {
        String track = r.in("trackid"), msisdn = r.in("msisdn");
        if (!pins.containsKey(msisdn) || !pins.get(msisdn).equals(r.in("pin"))) return fail("2040");
        if (!tracks.containsKey(track)) return reply("1090", json("result", "NOT CHARGED"));
        if (!billing.pay("DOB", r.in("amount"), track)) return ok("result", "NOT CHARGED");
        pins.remove(msisdn);
        paid.add(track);
        return ok("result", "CHARGED", "TrackID", track, "PaymentStatus", "SUCCESS", "Amount", r.in("amount"));
    }

    /** Records a vote, purchase, subscription or message once its track id has been paid (each payment once). */
    private JsonObject fulfil(Req r, String kind, Consumer<User> effect) {
        User u = users.get(r.uid());
        if (u == null) return fail("504");
        if (!paid.remove(r.in("trackid"))) return fail("1090");
        if (effect != null) effect.accept(u);
        record(kind, r);
        return ok("result", "SUCCESS", "TrackID", r.in("trackid"), "PaymentStatus", "SUCCESS", "Amount", r.in("amount"));
    }

    private JsonObject unsubscribe(Req r) {
        User u = users.get(r.uid());
        String denied = auth(r, u);
        if (denied != null) return fail(denied);
        if (!u.channels.remove(r.in("channelid"))) return fail("404");
        record("unsubscribe", r);
        return ok("result", "SUCCESS");
    }

    private JsonObject record(String kind, Req r) {
        JsonObject o = r.in.deepCopy();
        o.addProperty("kind", kind);
        o.addProperty("userid", r.uid());
        records.add(o);
        return ok();
    }

    // ---------------------------------------------------------------- JSON helpers

    private JsonObject ok(Object... kv) {
        return reply("0", kv.length == 1 ? (JsonElement) kv[0] : json(kv));
    }

    private JsonObject fail(String code) {
        return reply(code, null);
    }

    /** The reply: status (code, description, translations from the catalogue's messages) and response. */
    private JsonObject reply(String code, JsonElement response) {
        JsonArray m = cat.getAsJsonObject("messages").getAsJsonArray(code);
        JsonArray translations = new JsonArray();
        translations.add(translation(m.get(0).getAsString(), m.get(1).getAsString()));
        JsonObject o = json("status", json("statuscode", code, "statusdescription", m.get(0).getAsString(), "translations", translations));
        if (response != null) o.add("response", response);
        return o;
    }

    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject translation(String source, String arabic) {
        return json("languagecode", "ar", "sourcetext", source, "translatedtext", arabic);
    }

    /** Turns every catalogue "tr" map (English text -> Arabic) into the models' translations list. */
    private static void expand(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) expand(c);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement tr = o.remove("tr");
            for (Map.Entry<String, JsonElement> c : o.entrySet()) expand(c.getValue());
            if (tr != null) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> t : tr.getAsJsonObject().entrySet()) list.add(translation(t.getKey(), t.getValue().getAsString()));
                o.add("translations", list);
            }
        }
    }

    private static JsonObject child(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A small one-colour PNG, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
