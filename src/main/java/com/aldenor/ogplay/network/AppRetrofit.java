package com.aldenor.ogplay.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide Retrofit holder. The backend address is read from the system property
 * "ogplay.baseUrl" (ending in "/") on every getInstance() call; when it differs from the one the
 * current Retrofit was built with, a new Retrofit is built for it.
 */
public class AppRetrofit {
    private static final String BASE_URL_PROPERTY = "ogplay.baseUrl";
    private static AppRetrofit appRetrofitInstance = null;
    private final String baseUrl;
    private final ApiServices apiServices;

    private AppRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiServices = retrofit.create(ApiServices.class);
    }

    /**
     * Returns the holder for the current base URL. Without the property set, Retrofit's builder
     * throws, as no address is kept in code.
     */
    public synchronized static AppRetrofit getInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (appRetrofitInstance == null || !appRetrofitInstance.baseUrl.equals(baseUrl)) {
            appRetrofitInstance = new AppRetrofit(baseUrl);
        }
        return appRetrofitInstance;
    }

    public ApiServices getApiServices() {
        return apiServices;
    }
}
