// Stand-in for okhttputils' BaseRequest: sends the request through okhttp3, with the response cache and main-thread callbacks.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheManager;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * There is no tag or headers setter here, both of which okhttputils requests offer, so only
 * params, cacheKey and cacheMode can be set per request.
 */
public abstract class BaseRequest {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private String cacheKey;
    private CacheMode cacheMode = OkHttpUtils.getInstance().getCacheMode();

    protected BaseRequest(String url) {
        this.url = url;
        this.cacheKey = url;
    }

    protected abstract Request buildRequest();

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public BaseRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public BaseRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public BaseRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Sends the request on a background thread; every callback but parseNetworkResponse runs on the main thread. */
    public <T> void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = buildRequest();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        boolean useCache = cacheMode != CacheMode.NO_CACHE;
        File cacheFile = useCache ? CacheManager.INSTANCE.file(cacheKey) : null;
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> {
            if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cacheFile.exists()) {
                try {
                    Response cached = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(null, cacheFile.length(), Okio.buffer(Okio.source(cacheFile))))
                            .build();
                    // A cached body that fails to parse is dropped without any callback, whereas
                    // okhttputils reports cache failures to the callback.
                    T t = callback.parseNetworkResponse(cached);
                    main.post(() -> callback.onCacheSuccess(t, call));
                } catch (Exception ignored) {
                    // An unreadable cache entry is skipped; the network answer follows.
                }
            }
            Response response = null;
            try {
                response = call.execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                T t;
                if (useCache) {
                    // one part file per request, so that two answers under one key never write into each other
                    File part = File.createTempFile(cacheFile.getName(), ".part", cacheFile.getParentFile());
                    try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                        t = callback.parseNetworkResponse(teeBody(response, sink));
                    }
                    part.renameTo(cacheFile);
                } else {
                    t = callback.parseNetworkResponse(response);
                }
                Response done = response;
                main.post(() -> callback.onSuccess(t, call, done));
            } catch (Exception e) {
                Response failed = response;
                main.post(() -> callback.onError(call, failed, e));
            } finally {
                if (response != null) response.close();
            }
        });
    }

    /** The response with a body that copies every byte read from it into sink. */
    private static Response teeBody(Response response, BufferedSink sink) {
        ResponseBody body = response.body();
        ForwardingSource tee = new ForwardingSource(body.source()) {
            @Override
            public long read(Buffer buffer, long byteCount) throws IOException {
                long n = super.read(buffer, byteCount);
                if (n > 0) {
                    buffer.copyTo(sink.buffer(), buffer.size() - n, n);
                    sink.emitCompleteSegments();
                }
                return n;
            }
        };
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(tee)))
                .build();
    }
}
