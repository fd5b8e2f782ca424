/*
 * Starts DcVideoActivity for a video given by URL, passing it as the "uri" extra. Local sources,
 * meaning asset-style URLs mapped into the app's files folder and paths under /data/data/, are
 * first copied to one cache file in external app storage. Other URLs are parsed and passed on
 * unchanged. If the copy fails, no activity is started.
 */
package com.pritevia.load.herold.multebook.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * High level video player class, which can handle internal or external video sources
 */
public class VideoPlayer {

    private static final String INTERNAL_DATA = "/data/data/";
    private static final String ASSETS = "file:///android_asset/";

    /**
     * Plays a video from the assets, the internal data folder or an external url
     *
     * @param url
     * @param context
     */
    public static void play(String url, Context context) {
        Uri uri;
        // Both local forms are copied so that the player gets a file URI in external app storage.
        if(url.startsWith(ASSETS) || url.startsWith(INTERNAL_DATA)) {
            File fileFrom = new File(url);
            if(url.startsWith(ASSETS)) {
                fileFrom = new File(context.getFilesDir() + "/" + url.replace(ASSETS, ""));
            }

            // The cache name keeps the part from the last dot, so ".../clip.mp4" gives
            // videocache.mp4. Each new play overwrites the earlier cache file with the same
            // extension.
            final String filename = "videocache" + url.substring(url.lastIndexOf("."));
            File fileTo = new File(context.getExternalFilesDir(null), filename);
            if(!copy(fileFrom, fileTo)) {
                return;
            }

            uri = Uri.fromFile(fileTo);
        } else {
            uri = Uri.parse(url);
        }
        Intent in = new Intent(context, DcVideoActivity.class);
        in.putExtra("uri", uri);
        context.startActivity(in);
    }

    /**
     * Copies bigger files into external storage.
     * @param fileFrom
     * @param fileTo
     * @return false if the copy failed; no partial or older copy is left then
     */
    private static boolean copy(File fileFrom, File fileTo) {
        // Copies in 16 KB blocks until read reports the end. try-with-resources closes both
        // streams on every path. On an I/O error the partial target file is deleted, and false
        // stops play from starting the player.
        try (InputStream in = new BufferedInputStream(new FileInputStream(fileFrom));
             FileOutputStream out = new FileOutputStream(fileTo)) {

            byte[] buf = new byte[16384];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            fileTo.delete();
            return false;
        }
    }

}
