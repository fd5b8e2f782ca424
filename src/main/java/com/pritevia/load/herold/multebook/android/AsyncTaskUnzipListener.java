/*
 * Callbacks an unzip job uses, keyed by download id, to report progress, then completion or
 * failure with message and code.
 */
package com.pritevia.load.herold.multebook.android;

/**
 * Receives the progress and the result of an Unzipper.
 */
public interface AsyncTaskUnzipListener {

    void onUnzipProceed(String downloadId);

    void onUnzipTaskComplete(Integer result, String pathAndFileName, String downloadId);

    void onUnzipTaskFailed(String errorMessage, String errorCode, String downloadId);
}
