/*
 * Hosts the app's WebView, which shows the local www/index.html, and links it to native code in
 * both directions. ap.js is read from the assets once in onCreate and run again each time a page
 * starts loading. Native results reach the page as JavaScript strings passed to executeJavascript:
 * connectivity changes from ConnectionDetector and purchase results from onActivityResult and the
 * productPurchase* methods. Menu entries placed in menuItems by addMenuItemsToMap appear in the
 * text selection action mode, and a tapped entry calls its page function. The connectivity
 * receiver is registered in onResume and unregistered in onPause, and the intro overlay is removed
 * once its animation ends.
 */
package com.pritevia.load.herold.multebook.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start activity which contains a Webview for displaying html content
 *
 */

public class StartActivity extends Activity {

    /**
     * One receiver instance is kept for the activity's lifetime, so unregisterReceiver in onPause
     * gets the same object that onResume registered.
     */
    protected final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    /**
     * Matches only the system connectivity-change broadcast, which is sticky, so each registration
     * in onResume delivers the current state right away.
     */
    protected final IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);


    /**
     * Sends the new network state to the page as an object with isOnline and connectionType. A
     * connected Wi-Fi network gives {"isOnline":true,"connectionType":"WIFI"}, and no network
     * gives {"isOnline":false,"connectionType":"none"}.
     */
    protected class ConnectionDetector extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            System.out.println("Received Connection Change");
            JSONObject connInfo = new JSONObject();
            try {
                // A null active network means there is no default network at all, so the type is
                // reported as "none" rather than read from a null object.
                if (activeNetwork == null) {
                    connInfo.put("isOnline", false);
                    connInfo.put("connectionType", "none");
                } else {
                    boolean isOnline = activeNetwork.isConnected();
                    String connectionType = activeNetwork.getTypeName();

                    connInfo.put("isOnline", isOnline);
                    connInfo.put("connectionType", connectionType);
                }
                String jsonStr = connInfo.toString();
                // The page's AP.connectivity.state is replaced by a new object each time, not
                // merged with the old one.
                executeJavascript(webView, "AP.connectivity.state = " + jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Name filter for File.list that accepts a name ending in the given suffix. The match is
     * case-sensitive, so ".zip" accepts "a.zip" but not "A.ZIP".
     */
    public class GenericExtFilter implements FilenameFilter {
        private String ext;

        public GenericExtFilter(String ext) {
            this.ext = ext;
        }

        public boolean accept(File dir, String name) {
            return (name.endsWith(ext));
        }
    }

    Animation start;
    /**
     * When false, onBackPressed ignores the back key, so the activity cannot be left with it.
     */
    public boolean backButtonActive = true;
    static final String TAG = "Innere Medizin";
    InAppPurchaseHelper inAppPurchaseHelper;

    /**
     * onActivityResult parses purchase data only for results that carry this request code.
     */
    static final int RC_REQUEST = 10001; // arbitrary code for intents, must be > 0

    /**
     * onActivityResult reports this id on a cancelled or failed purchase, so it must be set before
     * the purchase flow starts for those callbacks to name the right product.
     */
    private String productId;
    RelativeLayout layout;
    RelativeLayout layout2;

    ActionMode.Callback mCallback;
    ActionMode mMode;
    String[] defaultMenuItems;

    // Menu items key = id of menu item, value[0] = name displayed in menu, value[1] = javascript function
    // to execute when menuitem i tapped
    private HashMap menuItems;

    /**
     * {@inheritDoc}
     * Main activity which manages the WebView for the HTML content
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity_main);
        layout = findViewById(R.id.animLayout);
        layout2 = findViewById(R.id.animLayout2);
        // The raw map must hold Integer keys and String[2] values, because onCreateActionMode and
        // onActionItemClicked cast to those types.
        menuItems = new HashMap();

        // Keeps the screen from turning off while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Builds the action mode menu from menuItems each time the mode is created, so map changes
        // only show the next time the menu opens.
        mCallback = new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false; // Return false if nothing is done
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                mMode = null;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Each entry becomes one menu item: its key is the item id and value[0] is the
                // label. Order follows HashMap iteration, not the order the entries were added.
                Iterator it = menuItems.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    String[] currentItem = (String[]) pairs.getValue();
                    menu.add(Menu.NONE, (Integer) pairs.getKey(), Menu.NONE, currentItem[0]);
                }
                return true;
            }

            // The item id equals the map key, so the lookup finds the entry that was added. For
            // example, a value of {"Note", "addNote"} runs addNote() in the page.
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                System.out.println(item.getItemId());
                // runs the javascript function of the tapped item in the page
                String[] currentItem = (String[]) menuItems.get(item.getItemId());
                executeJavascript(webView, currentItem[1] + "()");
                // Finishing the mode closes the menu after a single action.
                mode.finish();
                return true;
            }
        };
        // Read once and captured by the WebViewClient below. It is null if the asset could not be
        // read.
        final String apJS = getJSFromFile("ap.js");

        webView = findViewById(R.id.webView);

        // setWebContentsDebuggingEnabled exists from API 19 and setAcceptThirdPartyCookies from
        // API 21, so both calls are guarded by the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
        }

        final WebViewClient webViewClient = new WebViewClient() {
            // Override page so it's load on my view only
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes every link load inside this WebView instead of being
                // handed to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Runs on every page start, reloads included, so each new document gets the AP
                // object again.
                executeJavascript(webView, apJS);
                System.out.println("!!! AP.JS INJECTED");
            }
        };

        WebSettings webSettings = webView.getSettings();
       // Every load bypasses the WebView cache and reads the resource again.
       webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);    // Allow file access
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir creates the folder if needed, under the app's private storage.
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(webViewClient);
        // Page scripts reach WebAppInterface through the global name ANDROIDJS.
        webView.addJavascriptInterface(new WebAppInterface(this), "ANDROIDJS");

        //Set web chrome client
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("CONSOLE-LOG:", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );
                return true;
            }
        });
        // Clears leftover .zip archives from library/books on every start, before the page loads.
        deleteFiles(".zip");
        webView.loadUrl("file:///android_asset/www/index.html");

        animateIntro();
    }

    /**
     * Starts the web view's text selection menu with mCallback, so that it holds the page's menu items
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Ignores the callback and type that were passed in. Every action mode in this window is
        // started as a primary mode with mCallback, so the page's menu items are always shown.
        return super.onWindowStartingActionMode(mCallback, ActionMode.TYPE_PRIMARY);
    }

    /*
       * use evaluteJavascript in Android 4.4+, falls back to loadUrl otherwise
       */
      @TargetApi(Build.VERSION_CODES.KITKAT)
      public void executeJavascript(WebView mWebView, String js) {

          // evaluateJavascript exists only from API 19. On older devices the call throws, and the
          // catch falls back to a javascript: URL. The result is always discarded. WebView calls
          // must run on the UI thread, which is why the purchase callbacks go through
          // runOnUiThread.
          try {
            mWebView.evaluateJavascript(js, null);
          } catch (Throwable th) {
            try {
              mWebView.loadUrl("javascript: " + js);
            } catch (Throwable th2) {
              th2.printStackTrace();
            }
          }
      }

    /**
     * This method intercepts back button presses
     */
    @Override
    public void onBackPressed()
    {
        // With the flag off, the press is consumed and nothing happens.
        if(backButtonActive) {
            super.onBackPressed();  // When back button pressed, execute normally
        }
    }

    /**
     * Plays start on layout2 and the intro animation on layout at the same time. Only layout is
     * removed when its animation ends, so it no longer covers the WebView. layout2 stays in the
     * hierarchy.
     */
    private void animateIntro() {
        start = AnimationUtils.loadAnimation(this, R.anim.start_anim1);
        Animation introAnimation = AnimationUtils.loadAnimation(this, R.anim.start_animation);
        introAnimation.setAnimationListener(new  Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                //Remove animation screen
                ((ViewManager)layout.getParent()).removeView(layout);
            }
            public void onAnimationRepeat(Animation animation) {}
        });

        layout2.startAnimation(start);
        layout.startAnimation(introAnimation);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward history in the same bundle as the activity state.
        webView.saveState(outState);
    }

    /**
     * The WebView instance holding every content for the application
     */
    public WebView webView;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so app activity is logged per resume and pause.
        AppEventsLogger.activateApp(this);
        try {
            // The exception is swallowed so that registration can never crash onResume.
            registerReceiver(mConnectionDetector, mIntentFilter);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // registration failed. The catch keeps onPause from crashing in that case.
            unregisterReceiver(mConnectionDetector);
        } catch (Exception e) {
            // do nothing
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }



    /**
     * Shows a message with one OK button that only dismisses it. Must be called on the UI thread.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the helper's mHelper is checked for null here. inAppPurchaseHelper itself must be
        // assigned before any activity result arrives. Once onDestroy has disposed mHelper,
        // results are ignored.
        if (inAppPurchaseHelper.mHelper != null) {
            // A false return means the result is not a billing result, so it goes to the default
            // handling.
            if (!inAppPurchaseHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // Only results with the purchase request code are turned into page callbacks.
                // Others that the helper handled are just logged.
                if (requestCode == RC_REQUEST) {
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    String productID;
                    // On success the id comes from the purchase JSON, not from productId. For
                    // example, {"productId":"x",...} leads to productPurchaseSucceeded("x").
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            productID = jo.getString("productId");

                            productPurchaseSucceeded(productID);
                        } catch (JSONException e) {
                            // A parse failure shows an alert, and the page gets no purchase
                            // callback.
                            alert("Failed to parse purchase data.");
                            e.printStackTrace();
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // Cancellation and failure carry no parsed data here, so the id stored by
                        // setProductId is reported.
                        productID = getProductId();
                        productPurchaseCanceled(productID);
                    } else {
                        productID = getProductId();
                        productPurchaseFailed(productID);
                    }
                }
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    public void productPurchaseSucceeded(String productID) {
        // Builds a JavaScript object literal in single quotes, not JSON. It is evaluated as code,
        // so "x" becomes AP.inAppPurchase.purchaseSucceeded({'id': 'x'}).
        final String message = String.format("{'id': '%s'}", productID);
        runOnUiThread(new Runnable() {
            public void run() {
                executeJavascript(webView, "AP.inAppPurchase.purchaseSucceeded(" + message + ")");
            }
        });
    }

    /**
     * Sends all restorable product ids to the page as one array. ["a","b"] becomes {'products':
     * ['a','b',]}, whose trailing comma is valid in a JavaScript array literal. An empty list
     * gives [].
     */
    public void productPurchasedList(final List products) {
        runOnUiThread(new Runnable() {
            public void run() {
                String productIds = "";
                Iterator iterator = products.iterator();
                while(iterator.hasNext()) {
                    productIds += String.format("'%s',", iterator.next());
                }
                String productStr = String.format("{'products': [%s]}", productIds);
                executeJavascript(webView, "AP.inAppPurchase.sendRestorableProducts(" + productStr + ")");
            }
        });
    }

    public void productPurchaseFailed(String productID) {
        // Same literal format as productPurchaseSucceeded, but it calls purchaseFailed.
        final String message = String.format("{'id': '%s'}", productID);
        runOnUiThread(new Runnable() {
            public void run() {
                executeJavascript(webView, "AP.inAppPurchase.purchaseFailed(" + message + ")");
            }
        });
    }

    public void productPurchaseCanceled(String productID) {

        // Same literal format as productPurchaseSucceeded, but it calls purchaseCanceled.
        final String message = String.format("{'id': '%s'}", productID);
        runOnUiThread(new Runnable() {
            public void run() {
                executeJavascript(webView, "AP.inAppPurchase.purchaseCanceled(" + message + ")");
            }
        });
    }

    public void removeMenuItems() {
        // The change shows the next time the action mode is created. An open menu keeps its items.
        menuItems.clear();
    }

    /**
     * An existing key is overwritten, so each id holds at most one label and function pair.
     */
    public void addMenuItemsToMap(Integer key, String menuItemName, String menuItemFunction) {
        String[] menuItemsArray = {menuItemName, menuItemFunction};
        menuItems.put(key, menuItemsArray);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if (inAppPurchaseHelper != null) {
            if (inAppPurchaseHelper.mHelper != null) {
                inAppPurchaseHelper.mHelper.dispose();
                inAppPurchaseHelper.mHelper = null;

            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items here.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean retValue = true;
        switch (item.getItemId()) {
            // Reports each listed id to the page as a successful purchase, one callback per
            // product, without going through billing.
            case R.id.url1:
                String[] prods = {"mb__her__inm__son__2013__001",
                                "mb__her__inm__ang__2013__001",
                                "mb__her__inm__end__2013__001",
                                "mb__her__inm__gas__2012__001",
                                "mb__her__inm__hae__2013__001",
                                "mb__her__inm__inf__2013__001",
                                "mb__her__inm__kar__2012__001",
                                "mb__her__inm__nep__2012__001",
                                "mb__her__inm__pne__2013__001",
                                "mb__her__inm__prv__2012__001",
                                "mb__her__inm__rhe__2013__001",
                                "mb__her__inm__swk__2012__001"};
                for (String product : prods) {
                    System.out.println(product);
                    productPurchaseSucceeded(product);
                }
                break;

            case R.id.url2:
                // Deletes the whole library/books tree and then clears the page's localStorage.
                String file = getFilesDir().getAbsolutePath() + File.separator + "library/books/";
                File f = new File(file);
                deleteRecursive(f);
                executeJavascript(webView, "localStorage.clear()");
                break;

            case R.id.url3:
                // Each of these items consumes one fixed product id through the helper.
                inAppPurchaseHelper.consumeProduct("mb__her__inm__ang__2013__001");
                break;

            case R.id.url4:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__end__2013__001");
                break;

            case R.id.url5:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__gas__2012__001");
                break;

            case R.id.url6:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__hae__2013__001");
                break;

            case R.id.url7:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__inf__2013__001");
                break;

            case R.id.url8:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__kar__2012__001");
                break;

            case R.id.url9:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__nep__2012__001");
                break;

            case R.id.url10:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__pne__2013__001");
                break;

            case R.id.url11:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__prv__2012__001");
                break;

            case R.id.url12:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__rhe__2013__001");
                break;

            case R.id.url13:
                inAppPurchaseHelper.consumeProduct("mb__her__inm__swk__2012__001");
                break;


            default:
                // Ids not listed here go to the default handling, and its return value is passed
                // on.
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Deletes depth-first: children go before their folder, because File.delete does not remove a
     * non-empty directory. Delete results are not checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    //Deletes all files with the given extension in the books folder.
    public void deleteFiles(String ext) {
        // The same books folder that onOptionsItemSelected clears, written without a trailing
        // slash.
        String file = getFilesDir().getAbsolutePath() + "/library/books";

        GenericExtFilter filter = new GenericExtFilter(ext);

        File dir = new File(file);

        // list returns null when the folder does not exist, for example on first start. Only
        // direct children whose names end in ext are listed, so "a.zip" is deleted while the
        // folder "a" is kept.
        String[] list = dir.list(filter);

        if (list != null) {
            if (list.length != 0) {
                for (String file1 : list) {
                    String tmp = new StringBuffer(file)
                            .append(File.separator).append(file1).toString();
                    File fileDelete = new File(tmp);
                    //this is used here to delete the zip file.
                    fileDelete.delete();
                }
            }
        }
    }


    /**
     * Sends one shift-down key event to the WebView. The KeyEvent arguments are downTime,
     * eventTime, action, key code, repeat count and meta state. Any exception is rethrown as an
     * AssertionError and is not recovered here.
     */
    public void selectText() {
        /* Injects a KEYCODE_SHIFT_LEFT keyDownEvent to a web view */
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0,0,
                    KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
            shiftPressEvent.dispatch(webView);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a Javascript file from the assets, used for JS injection and evaluation
     */
    private String getJSFromFile(String url) {
        // Returns null if the asset cannot be opened or read. Each line is followed by " \n", so
        // line endings are the same whatever the file used. try-with-resources closes both the
        // reader and the stream.
        String s = null;
        try (InputStream in = getAssets().open(url);
             BufferedReader r = new BufferedReader(new InputStreamReader(in))) {

            StringBuilder total = new StringBuilder();
            for (String line; (line = r.readLine()) != null;) {
                total.append(line + " \n");
            }
            s = total.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }
}
