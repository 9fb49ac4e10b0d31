// Stand-in for okhttputils' CacheManager: response bodies kept as files in the app's cache dir, one per cache key.
package com.lzy.okhttputils.cache;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;

import okio.ByteString;

public enum CacheManager {
    INSTANCE;

    private File dir() {
        return new File(OkHttpUtils.getContext().getCacheDir(), "okhttputils");
    }

    /** The file that holds the body cached under key (it may not exist). */
    public File file(String key) {
        File dir = dir();
        dir.mkdirs();
        return new File(dir, ByteString.encodeUtf8(key).md5().hex());
    }

    public boolean clear() {
        File[] files = dir().listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) ok &= f.delete();
        }
        return ok;
    }
}
