/*
 * Callbacks through which a download reports percent progress and then either success, echoing
 * back the request's settings, or the exception that stopped it.
 */
package com.pritevia.load.herold.multebook.android;

/**
 * Receives the progress and the result of a Downloader.
 */
public interface AsyncTaskDownloadListener {

    void downloaderDidProceed(String downloadId, Integer percentageCompleted, float remainingTime);

    void downloaderDidFinish(String downloadId, String url, String filename, String password, String path,
                             boolean usePassword, boolean unpack, boolean mustOutputConsole);

    void downloaderDidFail(String downloadId, Exception error);
}
