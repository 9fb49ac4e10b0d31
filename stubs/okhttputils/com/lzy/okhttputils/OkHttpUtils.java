// Stand-in for lzy's okhttputils: global settings and request entry points, sending through okhttp3.
package com.lzy.okhttputils;

import android.app.Application;
import android.content.Context;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds global request settings in one shared instance: each timeout setter drops the cached
 * OkHttpClient, so the next getOkHttpClient call builds one with the new values; init stores the
 * Application that getContext returns.
 */
public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private static Application context;

    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long connectTimeout = 10_000, readTimeout = 10_000, writeTimeout = 10_000;
    private OkHttpClient client;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkHttpUtils setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkHttpUtils setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public OkHttpUtils setReadTimeOut(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    public OkHttpUtils setWriteTimeOut(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
