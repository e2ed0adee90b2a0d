/*
 * Downloads a file through the app's Retrofit service on a new background thread and writes it to
 * a fixed file on external storage. It reports start, percent progress, the saved path or a
 * failure message to the listener. Before the request, a URL that begins with the fixed host
 * prefix gets its scheme and host replaced by the location.server system property, and the path is
 * kept. Every callback runs on the download thread, so listeners that touch views must switch
 * threads themselves.
 */
package com.rentevan.location.utils.download;

import android.os.Environment;

import com.rentevan.location.utils.netutil.RetrofitManagers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 下载安装包到 SD卡/DownloadFiles/UpdateDaShi.apk
 */
public class DownloadUtil {

    private static final String FIXED_HOST = "https://203.0.113.";

    public void downloadFile(final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                try {
                    Response<ResponseBody> response = RetrofitManagers.getInstance().getRequestService()
                            .downloadFile(realUrl(url)).execute();
                    // A non-2xx status or a missing body reports the HTTP code, for example 404,
                    // and returns before anything is written to disk.
                    if (!response.isSuccessful() || response.body() == null) {
                        listener.onFailure("下载失败:" + response.code());
                        return;
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), "DownloadFiles");
                    // The mkdirs result is ignored; if the folder cannot be made, FileOutputStream
                    // throws and the catch below reports it.
                    dir.mkdirs();
                    // The file name is the same on every download, so a previous file is
                    // overwritten.
                    File file = new File(dir, "UpdateDaShi.apk");
                    writeFile(response.body(), file, listener);
                    listener.onFinish(file.getAbsolutePath());
                } catch (Exception e) {
                    listener.onFailure("下载失败:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 设置了 location.server 时，写死的服务器地址（协议+主机）换成它的，路径不变
     */
    private String realUrl(String url) {
        String server = System.getProperty(RetrofitManagers.SERVER_PROPERTY);
        // No property, an empty property, or a URL outside the fixed host leaves the URL
        // unchanged.
        if (server == null || server.isEmpty() || !url.startsWith(FIXED_HOST)) {
            return url;
        }
        return origin(server) + url.substring(origin(url).length());
    }

    private String origin(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return slash < 0 ? url : url.substring(0, slash);
    }

    private void writeFile(ResponseBody body, File file, DownloadListener listener) throws Exception {
        // contentLength is -1 when unknown, and then no progress is reported until the final 100.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    // Long arithmetic avoids overflow on large files; for example, 5000 of 20000
                    // bytes gives 25.
                    int percent = (int) (done * 100 / total);
                    // Only changed values are reported, and because done only grows, there are at
                    // most 101 progress calls.
                    if (percent != last) {
                        last = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            // Guarantees a final 100 even when the length was unknown or integer division stopped
            // short of it.
            if (last != 100) {
                listener.onProgress(100);
            }
        } finally {
            // Both streams close even when reading or writing throws; the output stream closes
            // first.
            out.close();
            in.close();
        }
    }
}
