/*
 * Drives the native side of a started StartActivity the way a page does. Each test calls a
 * function by name with single-quoted JSON params through the registered ANDROIDJS object, lets
 * the main looper run, and then checks what came back. Replies reach the page as javascript: URLs
 * that trigger jQuery events, or as evaluated script that sets AP state or runs a menu invocation.
 * Started intents and dialogs are read from Robolectric shadows. The static call helper is shared
 * with PurchaseTest and VideoTest.
 */
package com.pritevia.load.herold.multebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The native functions a page calls through the ANDROIDJS interface of a started StartActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Kept so a test can move the activity through later lifecycle steps, such as pause.
     */
    private ActivityController<StartActivity> controller;
    private StartActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so anything it registers
        // while resumed is active for each test.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        // The shadow records the last loaded URL and the last evaluated script, which the
        // assertions compare against.
        web = shadowOf(activity.webView);
    }

    // calls a native function as a page does
    static void call(StartActivity activity, String name, String params) {
        ((WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("ANDROIDJS"))
                .callNativeFunctionWithParams(name, params);
        // Work the native function posts to the main thread runs here, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastsSetTheStateWhileResumed() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The connectionType expected below is this type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        connectivity.setActiveNetworkInfo(wifi);
        broadcastConnectivity();
        assertEquals("AP.connectivity.state = {\"isOnline\":true,\"connectionType\":\"WIFI\"}",
                web.getLastEvaluatedJavascript());

        // With no active network the page is told isOnline false and connectionType none.
        connectivity.setActiveNetworkInfo(null);
        broadcastConnectivity();
        assertEquals("AP.connectivity.state = {\"isOnline\":false,\"connectionType\":\"none\"}", web.getLastEvaluatedJavascript());

        // After pause, a WIFI broadcast leaves the last script at the offline state, so broadcasts
        // are no longer handled.
        controller.pause();
        connectivity.setActiveNetworkInfo(wifi);
        broadcastConnectivity();
        assertEquals("AP.connectivity.state = {\"isOnline\":false,\"connectionType\":\"none\"}", web.getLastEvaluatedJavascript());
    }

    private void broadcastConnectivity() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast to the receiver before the caller reads the web view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linksStartViewIntentsAndThePlayStoreFallsBackToTheWeb() {
        // Opening an external URL and navigating to a URL both start ACTION_VIEW intents for the
        // given URL.
        call(activity, "webViewOpenExternalURL", "{'url': 'https://www.example.com/a'}");
        assertView("https://www.example.com/a");
        call(activity, "webViewNavigateToUrl", "{'url': 'https://www.example.com/b'}");
        assertView("https://www.example.com/b");

        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException in Robolectric.
        shadowOf(activity.getApplication()).checkActivities(true);
        // This local hides the web shadow field within this test.
        String web = "http://play.google.com/store/apps/details?id=com.example.book";
        String market = "market://details?id=com.example.book";
        // Only the web URL can be resolved at first, so the Play Store call falls back to it; once
        // the market URL resolves, that URL is used instead.
        handle(web);
        call(activity, "webViewNavigateToPlayStore", "{'id': 'com.example.book'}");
        assertView(web);
        handle(market);
        call(activity, "webViewNavigateToPlayStore", "{'id': 'com.example.book'}");
        assertView(market);
    }

    private void assertView(String url) {
        // Takes the oldest started intent that has not been read yet, so each check consumes one
        // start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
    }

    /**
     * Registers a viewer app for exactly this ACTION_VIEW intent, so it resolves.
     */
    private void handle(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void fileFunctionsStayInsideTheFilesFolder() throws Exception {
        File files = activity.getFilesDir();
        File note = new File(files, "note.txt");
        File book = new File(files, "library/books/b1");
        File outside = new File(activity.getCacheDir(), "kept");
        // Creates a book folder with a page, a note in the files dir, and a folder in the cache
        // dir, which lies outside the files dir.
        assertTrue(book.mkdirs() && new File(book, "page.html").createNewFile() && note.createNewFile() && outside.mkdirs());

        // A relative path that climbs out with .. and an absolute path into the cache dir must
        // both leave the outside folder in place.
        call(activity, "removeFile", "{'path': '../cache/kept'}");
        call(activity, "removeFolder", "{'path': '" + outside + "'}");
        assertTrue(outside.exists());
        // Inside the files dir, a relative file name and an absolute folder path are removed; the
        // folder goes even though it holds page.html.
        call(activity, "removeFile", "{'path': 'note.txt'}");
        call(activity, "removeFolder", "{'path': '" + book + "'}");
        assertFalse(note.exists() || book.exists());

        // The reply event name is the function name joined with the id, and it carries the
        // absolute files dir path.
        call(activity, "getRootPath", "{'id': '1'}");
        assertEquals("javascript:$('body').trigger('getRootPath1',{'path':'" + files + "'})", web.getLastLoadedUrl());
        call(activity, "doesExist", "{'id': '2', 'path': 'file://" + files + "/library'}");
        assertEquals("javascript:$('body').trigger('doesExist2',{'exists':'true'})", web.getLastLoadedUrl());
        call(activity, "doesExist", "{'id': '3', 'path': 'file://" + book + "'}");
        assertEquals("javascript:$('body').trigger('doesExist3',{'exists':'false'})", web.getLastLoadedUrl());
    }

    @Test
    public void presentNativeMessageAnswersOkWithTheTypedTextAndCancel() {
        // hasPrompt adds a text field to the dialog.
        call(activity, "presentNativeMessage", "{'id': '4', 'title': 'Note', 'message': 'Your note?', 'hasPrompt': true}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your note?", shadowOf(dialog).getMessage());
        ((EditText) shadowOf(dialog).getView()).setText("it's \"mine\"");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed text arrives as a double-quoted JSON string: inner double quotes are escaped,
        // and the single quote is kept as it is.
        assertEquals("javascript:$('body').trigger('presentNativeMessageOnOk4', \"it's \\\"mine\\\"\")", web.getLastLoadedUrl());

        // Without hasPrompt, the negative button triggers the cancel event, which carries the id
        // and no value.
        call(activity, "presentNativeMessage", "{'id': '5', 'title': 'Note', 'message': 'Delete?'}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:$('body').trigger('presentNativeMessageOnCancel5')", web.getLastLoadedUrl());
    }

    @Test
    public void textSelectionMenuHoldsThePageItemsAndRunsTheTappedOne() {
        // Each item has a title and an invocation name that runs when the item is tapped.
        call(activity, "menuControllerSetDefaultItems", "{'items': [{'name': 'Highlight', 'invocation': {'name': 'highlight'}},"
                + " {'name': 'Note', 'invocation': {'name': 'addNote'}}]}");
        // The callback used here adds no items, so the two entries must come from the activity.
        Menu menu = startSelectionMode().getMenu();
        assertEquals(2, menu.size());
        assertEquals("Highlight", menu.getItem(0).getTitle());
        assertEquals("Note", menu.getItem(1).getTitle());
        // Tapping an item evaluates its invocation name as a call with no arguments.
        assertTrue(menu.performIdentifierAction(menu.getItem(1).getItemId(), 0));
        assertEquals("addNote()", web.getLastEvaluatedJavascript());

        // A second call replaces the earlier items; it does not add to them.
        call(activity, "menuControllerSetDefaultItems", "{'items': [{'name': 'Search', 'invocation': {'name': 'search'}}]}");
        menu = startSelectionMode().getMenu();
        assertEquals(1, menu.size());
        assertEquals("Search", menu.getItem(0).getTitle());
    }

    private ActionMode startSelectionMode() {
        return activity.getWindow().getDecorView().startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Test
    public void unknownFunctionsAndParametersThatAreNotJsonChangeNothing() {
        // An unknown name, text that is not JSON, or the literal undefined must neither throw out
        // of call nor send anything to the page.
        String before = web.getLastLoadedUrl();
        call(activity, "noSuchFunction", "{}");
        call(activity, "getRootPath", "not json");
        call(activity, "getRootPath", "undefined");
        assertEquals(before, web.getLastLoadedUrl());
    }
}
