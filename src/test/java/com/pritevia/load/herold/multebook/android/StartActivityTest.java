/*
 * Starts StartActivity and checks its start-up work. It loads the bundled index page and registers
 * the bridge, and when a page starts loading it injects script that calls
 * ANDROIDJS.callNativeFunctionWithParams. It removes the intro layout once five seconds pass, and
 * it deletes leftover zip files from the books folder while keeping other files.
 */
package com.pritevia.load.herold.multebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startLoadsTheLibraryInjectsApJsAndRemovesTheIntro() throws Exception {
        File books = new File(RuntimeEnvironment.getApplication().getFilesDir(), "library/books");
        books.mkdirs();
        File leftover = new File(books, "book.zip");
        File kept = new File(books, "book.json");
        // A zip file and a json file are put in the books folder before the activity starts.
        assertTrue(leftover.createNewFile() && kept.createNewFile());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadowWebView = shadowOf(webView);

        assertEquals("file:///android_asset/www/index.html", shadowWebView.getLastLoadedUrl());
        assertTrue(shadowWebView.getJavascriptInterface("ANDROIDJS") instanceof WebAppInterface);
        // The page start is triggered by hand through the registered WebViewClient, since nothing
        // loads a page here.
        shadowWebView.getWebViewClient().onPageStarted(webView, "file:///android_asset/www/index.html", null);
        assertTrue(shadowWebView.getLastEvaluatedJavascript().contains("ANDROIDJS.callNativeFunctionWithParams"));

        assertNotNull(activity.findViewById(R.id.animLayout));
        // Advances the main looper clock by five seconds so the delayed removal of the intro runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(activity.findViewById(R.id.animLayout));

        // Only the zip was removed.
        assertFalse(leftover.exists());
        assertTrue(kept.exists());
    }
}
