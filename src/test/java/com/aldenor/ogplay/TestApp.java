package com.aldenor.ogplay;

import android.content.Context;
import android.os.Looper;

import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.CommonResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, waiting for its answers, a chosen country, a user. */
public final class TestApp {
    public static final String KUWAIT = "1", ZAIN = "1";
    private static BackendServer server;
    private static int mobiles = 50000000;

    private TestApp() {
    }

    /**
     * The backend stand-in, started once on a free port, with the app's base URL pointed at it.
     * AsyncTasks run at once on the calling thread, so that a task's list is never refilled
     * while a test lays the screen out.
     */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("ogplay.baseUrl", server.baseUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // a snackbar that an earlier test left showing would hold every new one back
        try {
            Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /**
     * A backend that hands out a secure key and refuses every other request (status "1"), with
     * the app's base URL pointed at it; each request's body is added to bodies.
     */
    public static HttpServer refusingBackend(List<String> bodies) throws IOException {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            bodies.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            String body = exchange.getRequestURI().getPath().endsWith("GetSecretKey")
                    ? "{\"status\":{\"statuscode\":\"0\"},\"response\":{\"securekey\":\"k\"}}"
                    : "{\"status\":{\"statuscode\":\"1\",\"statusdescription\":\"down\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        refusing.start();
        System.setProperty("ogplay.baseUrl", "http://localhost:" + refusing.getAddress().getPort() + "/");
        return refusing;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where Retrofit hands its answers, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void pref(String key, String value) {
        Utility.putStringValueInSharedPreference(app(), key, value);
    }

    public static String pref(String key) {
        return Utility.getStringSharedPreference(app(), key);
    }

    /** Kuwait and Zain chosen, as SettingsActivity stores them, and a secure key fetched. */
    public static void chooseKuwaitZain() {
        backend();
        pref("prefs_country_id", KUWAIT);
        pref("prefs_country_code", "KW");
        pref("prefs_country_name", "Kuwait");
        pref("prefs_currency_id", "KWD");
        pref("prefs_operator_id", ZAIN);
        pref("prefs_operator_name", "Zain");
        NewRequestBean bean = bean(new NewRequestBean.InputBean());
        bean.setSecure(null);
        CommonResponse key = call(AppRetrofit.getInstance().getApiServices().apiGetSecretKey(bean));
        pref("prefs_secure_key", key.getResponse().getSecurekey());
    }

    /** A new mobile number (without the ISD) that no user has. */
    public static String newMobile() {
        return String.valueOf(++mobiles);
    }

    public static String encrypt(String password) {
        try {
            return AESEncrptDecrypt.bytesToHexString(AESEncrptDecrypt.encrypt(SecurityConstants.MASTER_IV.getBytes(),
                    SecurityConstants.MASTER_KEY.getBytes(), password.getBytes("utf-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers and verifies a user on the stand-in through the app's own requests, then stores
     * the account as LoginActivity does: the app is signed in. Returns the full mobile (ISD first).
     */
    public static String signIn(String password) {
        chooseKuwaitZain();
        String mobile = "965" + newMobile();
        NewRequestBean.InputBean in = new NewRequestBean.InputBean();
        in.setMobileno(mobile);
        in.setEmail(mobile + "@example.com");
        in.setPassword(encrypt(password));
        in.setCountrycode("KW");
        LoginResponse registered = call(AppRetrofit.getInstance().getApiServices().apiRegister(signed(in)));
        assertEquals("0", registered.getStatus().getStatuscode());
        in = new NewRequestBean.InputBean();
        in.setUserid("" + registered.getResponse().getUserid());
        in.setMobile(mobile);
        in.setCode(server.lastCode(mobile));
        LoginResponse verified = call(AppRetrofit.getInstance().getApiServices().apiVerify(signed(in)));
        assertEquals("0", verified.getStatus().getStatuscode());
        LoginResponse.ResponseEntity user = verified.getResponse();
        pref("prefs_password", encrypt(password));
        pref("prefs_email", user.getEmail());
        pref("prefs_mobile", user.getMobile());
        pref("prefs_user_id", "" + user.getUserid());
        pref("prefs_first_name", user.getFullname());
        pref("prefs_last_name", user.getFullname());
        return mobile;
    }

    /** A request in the app's envelope, signed as the screens sign theirs. */
    public static NewRequestBean signed(NewRequestBean.InputBean in) {
        NewRequestBean bean = bean(in);
        NewRequestBean.SecureBean secure = new NewRequestBean.SecureBean();
        String json = new Gson().toJson(bean);
        secure.setData(json);
        try {
            secure.setSecurehash(AESEncrptDecrypt.getHmac(json));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        bean.setSecure(secure);
        return bean;
    }

    private static NewRequestBean bean(NewRequestBean.InputBean in) {
        NewRequestBean bean = new NewRequestBean();
        bean.setInput(in);
        NewRequestBean.ParamBean param = new NewRequestBean.ParamBean();
        param.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
        bean.setParam(param);
        return bean;
    }

    private static <T> T call(retrofit2.Call<T> call) {
        try {
            return call.execute().body();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
