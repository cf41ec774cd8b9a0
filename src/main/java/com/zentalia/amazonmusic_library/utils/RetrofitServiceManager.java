/*
 * Each getInstance call builds a new Retrofit on a new OkHttp client whose interceptor adds the
 * given headers to every request, and create makes service interfaces from that Retrofit. RxJava2
 * turns calls into observables, and Gson converts the bodies.
 */
package com.zentalia.amazonmusic_library.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit for one server with fixed headers. The system property amazon.signin.url, when set,
 * takes the place of the scheme and host of the address (runs and tests point it at a stand-in).
 */
public class RetrofitServiceManager {
    private final Retrofit retrofit;

    private RetrofitServiceManager(final Map<String, String> headers, String baseUrl) {
        String signIn = System.getProperty("amazon.signin.url");
        // Only the leading scheme and host are swapped, so the path stays. A base with no scheme
        // matches nothing and is kept as it is.
        if (signIn != null)
            baseUrl = baseUrl.replaceFirst("^https?://[^/]+", signIn);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // The captured map is read on every request, so later changes to it reach later
                // requests. Each value replaces any header of the same name. While the property is
                // set, Host is skipped so that the rewritten host's own value is sent.
                for (Map.Entry<String, String> header : headers.entrySet())
                    if (!"Host".equals(header.getKey()) || System.getProperty("amazon.signin.url") == null)
                        request.header(header.getKey(), header.getValue());
                return chain.proceed(request.build());
            }
        }).build();
        // Retrofit throws here if the base URL does not end in a slash.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Nothing is cached: each call yields a fresh manager, client and Retrofit.
     */
    public static RetrofitServiceManager getInstance(Map<String, String> headers, String baseUrl) {
        return new RetrofitServiceManager(headers, baseUrl);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
