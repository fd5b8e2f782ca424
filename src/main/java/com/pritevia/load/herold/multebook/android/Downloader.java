/*
 * Downloads one URL on an AsyncTask worker thread into a folder under the app's files dir, then
 * reports to an AsyncTaskDownloadListener. doInBackground checks the HTTP status, takes the stored
 * name from Content-Disposition or the URL path, streams the body to disk and sends percent
 * progress with an estimated remaining time. Any exception is returned instead of thrown.
 * onPostExecute, which runs on the main thread after doInBackground, turns that result into either
 * downloaderDidFail or downloaderDidFinish, echoing the settings given to the constructor,
 * including unpack and usePassword.
 */
package com.pritevia.load.herold.multebook.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This asynctask downloads a file into the app's files folder in order to have a responsive UI
 * @see android.os.AsyncTask
 */
public class Downloader extends AsyncTask<Void, Void, Exception> {

    /**
     * Takes the value after filename=, quoted or not, up to a quote or semicolon: attachment;
     * filename="b.zip" gives b.zip. A filename*= parameter does not match, because = must follow
     * filename directly.
     */
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private AsyncTaskDownloadListener delegate; // used to comunicate with the webview (through webapp interface)
    /**
     * Used only to find the files dir that the target folder is built under.
     */
    private Context context;
    private String downloadId;
    private String path; // folder relative to the files folder, starting with a separator
    private String password;
    private String url;
    private boolean unpack;
    private boolean mustOutputConsole;
    private boolean usePassword;
    private String filename; // name of the stored file

    /**
     * Only stores its arguments; nothing runs until execute, and an AsyncTask instance can be
     * executed only once.
     */
    public Downloader(AsyncTaskDownloadListener delegate, Context context, String downloadId, String path,
                      String password, String url, boolean unpack, boolean mustOutputConsole, boolean usePassword) {
        this.delegate = delegate;
        this.context = context;
        this.downloadId = downloadId;
        this.path = path;
        this.password = password;
        this.url = url;
        this.unpack = unpack;
        this.mustOutputConsole = mustOutputConsole;
        this.usePassword = usePassword;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // getResponseCode sends the request. A status of 400 or above becomes an
                // IOException before any file is opened, and the outer catch returns it as a
                // failure.
                int status = connection.getResponseCode();
                if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new IOException("HTTP status " + status);
                }
                // Written here on the worker thread and read by onPostExecute; a failure before
                // this line leaves it null.
                filename = filenameOf(connection);
                // path is appended to the absolute files dir without a separator, so /library
                // gives files/library. The result of mkdirs is not checked; if the folder can't be
                // made, opening the output stream throws and the download fails.
                File folder = new File(context.getFilesDir().getAbsolutePath() + path);
                folder.mkdirs();
                // Is -1 when the server sends no length.
                long length = connection.getContentLengthLong();
                long start = System.currentTimeMillis();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(folder, filename))) {
                    byte[] buf = new byte[16384];
                    long read = 0;
                    // Starts at -1 so that the first chunk is reported even at 0%. With no known
                    // length, percentage stays at -1, never exceeds this value, and no progress is
                    // sent at all.
                    int lastPercentage = -1;
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                        read += len;
                        // Example: 16384 of 200000 bytes read gives 1638400 / 200000 = 8.
                        int percentage = length > 0 ? (int) (read * 100 / length) : -1;
                        // Sends at most one update per whole percent, not one per chunk.
                        if (percentage > lastPercentage) {
                            lastPercentage = percentage;
                            float seconds = (System.currentTimeMillis() - start) / 1000f;
                            // Extrapolates the rate so far: 2 s for 50000 of 200000 bytes gives 2
                            // * 150000 / 50000 = 6 s. read is positive here, so there is no
                            // division by zero. This callback runs on the worker thread.
                            delegate.downloaderDidProceed(downloadId, percentage, seconds * (length - read) / read);
                        }
                    }
                }
            } finally {
                // Runs on success and on every failure above, including stream and file errors.
                connection.disconnect();
            }
            return null;
        } catch (Exception e) {
            // Every failure, including a malformed URL rejected by new URL, reaches onPostExecute
            // this way instead of escaping the task.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        // A null result means the whole body was written to the file.
        if (error != null) {
            delegate.downloaderDidFail(downloadId, error);
        } else {
            delegate.downloaderDidFinish(downloadId, url, filename, password, path, usePassword, unpack, mustOutputConsole);
        }
    }

    // the name the server gives in Content-Disposition, else the last segment of the URL's path
    private static String filenameOf(HttpURLConnection connection) {
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null) {
            Matcher m = FILENAME.matcher(disposition);
            if (m.find()) {
                // getName keeps only the last path segment, so filename="../x/b.zip" is stored as
                // b.zip inside the folder.
                return new File(m.group(1)).getName();
            }
        }
        String urlPath = connection.getURL().getPath();
        // For /books/notes.pdf this gives notes.pdf; getPath never includes the query string.
        return urlPath.substring(urlPath.lastIndexOf('/') + 1);
    }
}
