/*
 * Callbacks for a download: start, whole-number percent progress, the saved file path, or an error
 * message.
 */
package com.rentevan.location.utils.download;

/**
 * 下载回调（在下载线程中回调）
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    void onFinish(String path);

    void onFailure(String erroInfo);
}
