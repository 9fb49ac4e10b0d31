// Stand-in for okhttputils' FileCallback: saves the body to a file named after the URL and reports the progress.
package com.lzy.okhttputils.callback;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    /**
     * Only the no-argument form exists, so this stub always picks the directory and file name
     * itself; okhttputils also lets the caller give a target directory and file name.
     */
    public FileCallback() {
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        Context context = OkHttpUtils.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);

        Handler main = new Handler(Looper.getMainLooper());
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long start = SystemClock.elapsedRealtime(), lastReport = start, done = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 200) {
                    lastReport = now;
                    report(main, done, total, now - start);
                }
            }
        }
        report(main, done, total, SystemClock.elapsedRealtime() - start);
        return file;
    }

    /** Posts the progress (0..1) and the mean speed in bytes per second to the main thread. */
    private void report(Handler main, long done, long total, long elapsed) {
        float progress = total > 0 ? done * 1f / total : 0f;
        long speed = done * 1000 / Math.max(1, elapsed);
        main.post(() -> downloadProgress(done, total, progress, speed));
    }
}
