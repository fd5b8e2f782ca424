/*
 * Bridges an HTML5 app running in the StartActivity web view to native code: the page calls
 * callNativeFunctionWithParams, which looks up a public jsap method by reflection, and results go
 * back as JavaScript run in mContext.webView. Downloads run as a chain: jsapDownloadFile starts a
 * Downloader that reports to the downloader callbacks here, and when unpacking is requested,
 * downloaderDidFinish hands the file to an Unzipper whose callbacks report the outcome.
 * mContext.backButtonActive is cleared when a download starts and set again on every finish or
 * failure path. Callbacks post their JavaScript to the web view through runOnUiThread.
 */
package com.pritevia.load.herold.multebook.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript Interface to be able to invoke the native code from the HTML5 apps.
 */
public class WebAppInterface implements AsyncTaskDownloadListener, AsyncTaskUnzipListener {

    /**
     * Owning activity; every method reaches its webView, files directory, menu, purchase helper
     * and backButtonActive flag through this reference.
     */
    StartActivity mContext;

    /**
     * Holds only the path of the most recent download passed to downloaderDidFinish, so that
     * onUnzipTaskComplete can rebuild the destination folder it reports.
     */
    private String _path="";

    private Utils utils;

    /** Instantiate the interface and set the context */
    WebAppInterface(StartActivity c) {
        mContext = c;
        utils = new Utils();
    }

    @Override
    public void downloaderDidProceed(final String downloadId, final Integer percentageCompleted, final float remainingTime) {

        String percentageAsString;

        // Builds a fraction string from a whole percentage. For 5, "0.0%d" gives "0.05"; for 42,
        // "0.%d" gives "0.42"; for 100, the later modulo turns the value into 0 and "1.0%d" gives
        // "1.00".
        if(percentageCompleted < 10)
            percentageAsString = "0.0%d";
        else if(percentageCompleted > 99)
                percentageAsString = "1.0%d";
            else
                percentageAsString = "0.%d";

         // The percentage is taken modulo 100 so that 100 fits the "1.0%d" pattern; remainingTime
         // is written with %f, six decimals by default.
         final String message = String.format("{'id': '%s', 'percentage': '" + percentageAsString + "', 'remainingTime': '%f'}", downloadId, percentageCompleted % 100, remainingTime);

         mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mContext.webView.loadUrl("javascript:AP.file.download.downloadProceeded("+message+")");

            }
        });

    }

    @Override
    public void downloaderDidFinish(final String downloadId, String url, String filename, String password, String path, boolean usePassword, boolean unpack, boolean mustOutputConsole) {

        // The download path begins with a separator (see jsapDownloadFile), so the files directory
        // "/d/files" plus "/books" plus "a.zip" gives "/d/files/books/a.zip".
        final String fullLocalPath = mContext.getFilesDir().getAbsolutePath();
        final String fullDownloadPathAndFileName = fullLocalPath + path + File.separator + filename;
        final String destination = fullLocalPath + path + File.separator;
        // Recorded before unzipping starts, because onUnzipTaskComplete receives no path of its
        // own to report.
        _path = path;

        if(unpack == false) {

            final String message = String.format("{'id': '%s', 'url': 'file://%s'}", downloadId, fullDownloadPathAndFileName);

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    mContext.webView.loadUrl("javascript:AP.file.download.downloadCompleted(" + message + ")");

                }
            });

            // Only the unpacked branch leaves the back button disabled here; it is enabled again
            // by the unzip callbacks.
            mContext.backButtonActive = true;

        }
        else {

            // The password and downloadId are passed on so the unzip callbacks can report against
            // the same id the page used.
            Unzipper unzipper = new Unzipper(this, fullDownloadPathAndFileName, destination, mContext, password, usePassword, downloadId);
            unzipper.execute();

        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void downloaderDidFail(String downloadId, final Exception error) {

        // The error code sent to the page is always the same fixed text; only the exception
        // message varies.
        final String message = String.format("{'id': '%s', 'error': '%s', 'errorCode': '%s'}", downloadId, error.getMessage(), "Download fehlgeschlagen.");
        System.out.println(message);
        mContext.backButtonActive = true;

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // evaluateJavascript exists from KitKat on; on an older device the call throws,
                // and the Throwable catch falls back to loadUrl with a javascript: URL.
                try {
                    mContext.webView.evaluateJavascript("AP.file.download.downloadFailed("+message+")",null);
                } catch (Throwable e) {
                    try{
                        mContext.webView.loadUrl("javascript:AP.file.download.downloadFailed(" + message + ")");
                    }
                    catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /***** unzip listener ******/
    @Override
    public void onUnzipProceed(String downloadId) {

    }

    @Override
    public void onUnzipTaskComplete(Integer result, String pathAndFileName, final String downloadId) {

        final String fullDownloadPath = mContext.getFilesDir().getAbsolutePath() + _path + File.separator;
        final String message = String.format("{'id': '%s', 'url': '%s'}", downloadId, fullDownloadPath);

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mContext.webView.loadUrl("javascript:AP.file.download.downloadCompleted(" + message + ")");

            }
        });

        mContext.backButtonActive = true;

        // delete zip in success case
        File tZip = new File(pathAndFileName);

        // The archive is deleted only after the page has been told of success; if the deletion
        // fails, this is only printed.
        boolean deleted = tZip.delete();

        if (deleted) {
            System.out.println("File deleted: " + pathAndFileName);
        } else {
            System.out.println("File not deleted");
        }
    }

    @Override
    public void onUnzipTaskFailed(String errorMessage, String errorCode, final String downloadId) {

        // Error text and code come straight from the Unzipper and are inserted into the script
        // without escaping.
        final String message = String.format("{'id': '%s', 'error': '%s', 'errorCode': '%s'}", downloadId, errorMessage, errorCode);

        mContext.backButtonActive = true;

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mContext.webView.loadUrl("javascript:AP.file.download.downloadFailed(" + message + ")");

            }
        });
    }
    /***** unzip listener ******/


    /***** Native functions ******/

    /**
    * Dynamic function call: invokes the method "jsap" + functionName (first letter upper case) by reflection.
    *
    * @param functionName name of the native function without the "jsap" prefix
    * @param params JSON string with the parameters, or "undefined" for none
    *
    */
    @JavascriptInterface
    public void callNativeFunctionWithParams(String functionName, String params) {

        try {

            // Maps the JavaScript name to a method name, for example "downloadFile" to
            // "jsapDownloadFile". getMethod finds only public methods, which is why every jsap
            // method is public.
            String s = "jsap" + Character.toUpperCase(functionName.charAt(0)) + functionName.substring(1);

            // The literal string "undefined" selects a lookup for a method with no arguments; any
            // other value must parse as a JSON object.
            if(params.equals("undefined")) {

                Method method = this.getClass().getMethod(s);
                method.invoke(this);

            }
            else {

                JSONObject jsonObject = new JSONObject(params);
                Method method = this.getClass().getMethod(s, JSONObject.class);
                method.invoke(this, jsonObject);

            }

        } catch (JSONException e) {
            // Parse, lookup and invocation failures are only printed; nothing is reported back to
            // the page.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void jsapPlayVideo(JSONObject parameter) {

        try {
            String videoPath = parameter.getString("url");

            // Expects a "url" key; a missing key throws JSONException and no video starts.
            VideoPlayer.play(videoPath, mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void jsapWebViewOpenExternalURL(JSONObject parameter) {

        try {
            String url = parameter.getString("url");
            // Hands the URL to whatever app handles ACTION_VIEW, so the page leaves the web view
            // rather than loading it inline.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(browserIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsapWebViewEnableRotation(JSONObject parameter) {

    }


    public void jsapWebViewShowAtRect(JSONObject parameter) {

    }

    public void jsapSearchStart(JSONObject parameter) {


    }

    public void searchForTerm(String searchTerm, String bookId) {

    }

    public void jsapSearchStop(JSONObject parameter) {

    }

    public void jsapWebViewHide(JSONObject parameter) {

    }



    public void jsapWebViewBack(JSONObject parameter) {

    }

    public void jsapWebViewForward(JSONObject parameter) {

    }

    public void jsapWebViewRefresh(JSONObject parameter) {

    }

    public void jsapWebViewNavigateToUrl(JSONObject parameter) {

        try {
            String url = parameter.getString("url");

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mContext.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void jsapWebViewNavigateToPlayStore(JSONObject parameter) {

        try {
            String appPackageName = parameter.getString("id");
            try {
                // Tries the store app's market scheme first; when no activity handles it,
                // ActivityNotFoundException switches to the web store page for the same package
                // id.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsapPurchase(JSONObject parameter) {

        try {
            String productId = parameter.getString("productID");

            // Purchases and restores do nothing until jsapNotifyReadyToRecievePurchaseEvents has
            // created the helper.
            if(mContext.inAppPurchaseHelper != null) {

                mContext.inAppPurchaseHelper.purchaseProduct(productId);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsapRestorePurchases(JSONObject parameter) {

        if(mContext.inAppPurchaseHelper != null) {

            mContext.inAppPurchaseHelper.restoreCompletedTransactions();

        }

    }

    public void jsapNotifyReadyToRecievePurchaseEvents(JSONObject parameter) {

        // Each call replaces any earlier helper with a fresh instance.
        mContext.inAppPurchaseHelper = new InAppPurchaseHelper(mContext);

    }

    public void jsapMenuControllerSetDefaultItems(JSONObject parameter) {

        // Existing items are cleared first, so a malformed entry stops the loop and leaves only
        // the items added before it.
        mContext.removeMenuItems();

        try {

            JSONArray jsonArray = parameter.getJSONArray("items");
            int size = jsonArray.length();

            for(int i = 0; i < size; i++) {

                JSONObject objectInArray = jsonArray.getJSONObject(i);
                JSONObject invocation = objectInArray.getJSONObject("invocation");

                // The array index becomes the item's key, so menu order follows the order of the
                // "items" array.
                mContext.addMenuItemsToMap(i, objectInArray.getString("name"), invocation.getString("name"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsapUpdateBook(JSONObject parameter) {

        try {

            // baseUrl, productId and extraParams must all be present; getString throws otherwise
            // and the general catch only logs.
            String url = parameter.getString("baseUrl");
            String productId = parameter.getString("productId");
            String extraParams = parameter.getString("extraParams");

            parameter.put("url", url);

            // Re-enters the dispatcher, so the update runs as jsapDownloadFile with "url" set to
            // the base URL and all other keys passed through.
            callNativeFunctionWithParams("downloadFile", parameter.toString());

        } catch (Exception e) {
            Log.e("Err", e.getMessage());
        }

    }

    public void jsapDownloadFileViaToken(JSONObject params) {

        try {

            String baseUrl = params.getString("baseUrl");
            String productId = params.getString("productId");
            String token = params.getString("token");
            String timestamp = params.getString("timestamp");
            String salt = "CHECKSUM_SALT_PLACEHOLDER";

            // The checksum is utils.md5 over token, productId, salt and timestamp concatenated in
            // that order; the server side has to use the same order.
            String checksum = utils.md5(token + productId + salt + timestamp);

            // With baseUrl "B", productId "42", token "t" and timestamp "17", this yields
            // "B/product_id/42/token/t/timestamp/17/checksum/" followed by the checksum.
            String url = baseUrl + "/product_id/" + productId + "/token/" + token + "/timestamp/" + timestamp + "/checksum/" + checksum;

            params.put("url", url);

            callNativeFunctionWithParams("downloadFile", params.toString());

        } catch (Exception e) {
            Log.e("DownloadFileViaTokenErr", e.getMessage());
        }

    }

    public void jsapDownloadFile(JSONObject params) throws JSONException {

        // Config
        boolean mustOutputConsole = params.optBoolean("outputToConsole");

        // optString and optBoolean give "" and false for missing keys instead of throwing, so
        // jsapDownloadFile never throws for absent settings.
        String url = params.optString("url");
        String downloadId = params.optString("id");
        boolean unpack = params.optBoolean("unpack");
        boolean usePassword = params.optBoolean("usePassword");

        // Every input to the format is a constant, so the same value is passed to every download.
        String password = utils.md5(String.format("Schöne%sGrüße%s!!!", "file not found!", "Schrödingers Passwort!"));

        String platformIndependentDownloadPath = params.optString("downloadToPath");

        if(platformIndependentDownloadPath == null) {
            platformIndependentDownloadPath = "";
        }

        // Prefixing the separator lets downloaderDidFinish append the path straight onto the files
        // directory: "books/1" becomes "/books/1".
        final String fullDownloadPath = File.separator + platformIndependentDownloadPath;

        // Disabled until one of the finish or failure callbacks sets it again.
        mContext.backButtonActive = false;

        Downloader downloader = new Downloader(this, mContext, downloadId, fullDownloadPath, password, url, unpack, mustOutputConsole, usePassword);
        downloader.execute();
    }

    /**
     * Does nothing.
     * @param parameter A JSONObject with the id of a webview.
     * @throws JSONException
     */
    public void jsapRemoveHighlight(JSONObject parameter) throws JSONException {

    }

    /**
     * Remove File.
     *
     * @param parameter A JSONObject with the path of the file relative to the files directory.
     * @throws JSONException
     */
    public void jsapRemoveFile(JSONObject parameter) throws JSONException {

        String path = parameter.optString("path");
        // The path is relative to the files directory; an empty path names the directory itself,
        // which passes the check below but is removed only if it is empty.
        String file = mContext.getFilesDir().getAbsolutePath() + File.separator+ path;

        File f = new File(file);

        if(!isInsideFilesDir(f)) {
            System.out.println("File not deleted");
            return;
        }

        boolean deleted = f.delete();

        if(deleted) {
            System.out.println("File deleted");
        }
        else {
            System.out.println("File not deleted");
        }
    }

    /**
     * Remove Folder.
     *
     * @param parameter A JSONObject with the path of the folder.
     * @throws JSONException
     */
    public void jsapRemoveFolder(JSONObject parameter) throws JSONException {

        String path = parameter.optString("path");

        // The path is used as given and must, once canonicalised, lie inside the files directory.
        File f = new File(path);

        if(!isInsideFilesDir(f)) {
            System.out.println("Folder not deleted");
            return;
        }

        deleteRecursive(f);

        // Success is judged by whether the folder still exists, because deleteRecursive reports
        // nothing.
        if(f.exists()) {
            System.out.println("Folder not deleted");
        }
        else {
            System.out.println("Folder deleted");
        }

    }

    private boolean isInsideFilesDir(File f) {
        try {
            String base = mContext.getFilesDir().getCanonicalPath();
            String target = f.getCanonicalPath();
            // Canonical paths resolve ".." and links before comparing. Adding the separator keeps
            // a sibling such as "/d/filesX" from matching the base "/d/files", while the base
            // itself is accepted.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so nothing is deleted.
            return false;
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a directory that is
     * not empty.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Sends the absolute path of the app's files directory to the web view.
     * @param parameter A JSONObject with the id of the call.
     * @throws JSONException
     */
    public void jsapGetRootPath(JSONObject parameter) throws JSONException {

        String path = mContext.getFilesDir().getAbsolutePath();
        final String callId = parameter.getString("id");
        // Fires a jQuery event whose name ends with the call id, so the page can match each answer
        // to the request that asked for it.
        final String jsonParam = String.format("$('body').trigger('getRootPath%s',{'path':'%s'})", callId, path);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.webView.loadUrl("javascript:" + jsonParam);
            }

        });
    }

    /**
     * Checks if a path exists.
     * @param parameter A JSONObject with the path to check and the id of the call.
     * @throws JSONException
     */
    public void jsapDoesExist(JSONObject parameter) throws JSONException {

        String path = parameter.getString("path").replace("file:///", "/");
        final String callId = parameter.getString("id");

        File f = new File(path);
        String exists;

        if(f.exists())
            exists = "true";
        else
            exists = "false";

        // The result is sent as the string 'true' or 'false', not as a JSON boolean.
        final String jsonParam = String.format("$('body').trigger('doesExist%s',{'exists':'%s'})", callId, exists);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.webView.loadUrl("javascript:" + jsonParam);
            }

        });

    }

    /**
     * Does nothing.
     * @param parameter A JSONObject with the id of a webview.
     * @throws JSONException
     */
    public void jsapCopyFiles(JSONObject parameter) throws JSONException {

    }

    /**
     * Presents a native dialog with case based options.
     * @param parameter includes settings for the native message box.
     * @throws JSONException
     */
    public void jsapPresentNativeMessage(JSONObject parameter) throws JSONException {

        // title, message and id are required; a missing one throws and the general catch only
        // logs, so no dialog appears.
        try {

            final String title = parameter.getString("title");
            final String message = parameter.getString("message");
            final boolean hasPrompt = parameter.optBoolean("hasPrompt");
            final String myId = parameter.getString("id");

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The input field is always created but shown only when hasPrompt is set;
                    // without a prompt, OK sends an empty string.
                    final EditText input = new EditText(mContext);

                    if(hasPrompt) {
                        builder.setView(input);
                    }

                    builder.setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    String inputValue = input.getText().toString();

                                    // the typed text is passed as an escaped JavaScript string literal
                                    String command = "javascript:$('body').trigger('presentNativeMessageOnOk" + myId + "', " + JSONObject.quote(inputValue) + ")";
                                    mContext.webView.loadUrl(command);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel triggers its own event, suffixed with the same id and
                            // carrying no value.
                            mContext.webView.loadUrl("javascript:$('body').trigger('presentNativeMessageOnCancel" + myId + "')");
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            });

        } catch (Exception e) {
            Log.e("Calc", e.getMessage());
        }
    }

}
