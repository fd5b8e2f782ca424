/*
 * Runs real downloads through the ANDROIDJS bridge of a started StartActivity against a local HTTP
 * server that serves a temporary folder. Each test writes or zips files into that folder, calls a
 * download function, then polls the web view with answer until the completion or failure message
 * for that id appears, and finally inspects the files dir. Zips are built with zip4j, optionally
 * encrypted. Each entry holds its own name as content, so reading a file proves which entry landed
 * there.
 */
package com.pritevia.load.herold.multebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bookserver.BookServer;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    private HttpServer server;
    private String baseUrl;
    private StartActivity activity;
    private File books;

    @Before
    public void setUp() throws Exception {
        server = BookServer.start(serverFolder.getRoot(), 0);
        // The URL uses the port the running server reports.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Matches the downloadToPath the tests pass.
        books = new File(activity.getFilesDir(), "library/books");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void downloadFileStoresTheFileAndBlocksTheBackButtonMeanwhile() throws Exception {
        Files.write(new File(serverFolder.getRoot(), "notes.pdf").toPath(), "pdf".getBytes(StandardCharsets.UTF_8));

        call("downloadFile", "{'id': 'd1', 'url': '" + baseUrl + "/notes.pdf', 'downloadToPath': 'library/books'}");
        // While the download runs, back is disabled and pressing it does not finish the activity.
        assertFalse(activity.backButtonActive);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        assertEquals("javascript:AP.file.download.downloadCompleted({'id': 'd1', 'url': 'file://" + books + "/notes.pdf'})",
                answer("d1"));
        assertEquals("pdf", read(new File(books, "notes.pdf")));
        // Once the download completes, back works again and finishes the activity.
        assertTrue(activity.backButtonActive);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadFileUnpacksBooksCoverThumbsAndEncryptedBooks() throws Exception {
        zip("book1.zip", null, "book1/index.html");
        call("downloadFile", "{'id': 'u1', 'url': '" + baseUrl + "/book1.zip', 'downloadToPath': 'library/books', 'unpack': true}");
        // With unpack, the reply points at the books folder (with a trailing slash), the entries
        // are extracted there, and the zip is deleted.
        assertEquals("javascript:AP.file.download.downloadCompleted({'id': 'u1', 'url': '" + books + "/'})", answer("u1"));
        assertEquals("book1/index.html", read(new File(books, "book1/index.html")));
        assertFalse(new File(books, "book1.zip").exists());

        // An archive named cover_thumbs.zip has its entries land directly in the books folder.
        zip("cover_thumbs.zip", null, "book1.png");
        call("downloadFile", "{'id': 'u2', 'url': '" + baseUrl + "/cover_thumbs.zip', 'downloadToPath': 'library/books', 'unpack': true}");
        assertTrue(answer("u2").contains("downloadCompleted"));
        assertEquals("book1.png", read(new File(books, "book1.png")));

        // book2.zip is locked with this MD5 hex digest, and with usePassword the app is expected
        // to open it.
        String password = new Utils().md5(String.format("Schöne%sGrüße%s!!!", "file not found!", "Schrödingers Passwort!"));
        zip("book2.zip", password, "book2/index.html");
        call("downloadFile", "{'id': 'u3', 'url': '" + baseUrl + "/book2.zip', 'downloadToPath': 'library/books', 'unpack': true, 'usePassword': true}");
        assertTrue(answer("u3").contains("downloadCompleted"));
        assertEquals("book2/index.html", read(new File(books, "book2/index.html")));
    }

    @Test
    public void downloadFileViaTokenAndUpdateBookDownloadTheProduct() throws Exception {
        zip("prod1.zip", null, "prod1/index.html");
        // Only prod1.zip exists on the server, so its content under books shows the token request
        // reached that file.
        call("downloadFileViaToken", "{'id': 't1', 'baseUrl': '" + baseUrl + "', 'productId': 'prod1', 'token': 'tok',"
                + " 'timestamp': '1700000000', 'downloadToPath': 'library/books', 'unpack': true}");
        assertTrue(answer("t1").contains("downloadCompleted"));
        assertEquals("prod1/index.html", read(new File(books, "prod1/index.html")));

        zip("prod2.zip", null, "prod2/index.html");
        // updateBook is given the zip's full URL as baseUrl.
        call("updateBook", "{'id': 'b1', 'baseUrl': '" + baseUrl + "/prod2.zip', 'productId': 'prod2', 'extraParams': '',"
                + " 'downloadToPath': 'library/books', 'unpack': true}");
        assertTrue(answer("b1").contains("downloadCompleted"));
        assertEquals("prod2/index.html", read(new File(books, "prod2/index.html")));
    }

    @Test
    public void downloadFileReportsFailures() throws Exception {
        call("downloadFile", "{'id': 'f1', 'url': '" + baseUrl + "/missing.zip', 'downloadToPath': 'library/books'}");
        assertTrue(answer("f1").startsWith("AP.file.download.downloadFailed("));
        // A failed download enables back again.
        assertTrue(activity.backButtonActive);

        // A url that cannot be parsed fails in the same way.
        call("downloadFile", "{'id': 'f2', 'url': 'no url', 'downloadToPath': 'library/books'}");
        assertTrue(answer("f2").startsWith("AP.file.download.downloadFailed("));

        // An empty file that should be unpacked fails with code -4711.
        new File(serverFolder.getRoot(), "empty.zip").createNewFile();
        call("downloadFile", "{'id': 'f3', 'url': '" + baseUrl + "/empty.zip', 'downloadToPath': 'library/books', 'unpack': true}");
        assertTrue(answer("f3").contains("downloadFailed") && answer("f3").contains("'-4711'"));

        // An entry that climbs out with ../.. fails the unpack with -4712, and nothing is
        // extracted: neither the outside file nor the harmless evil folder exists.
        zip("evil.zip", null, "evil/index.html", "../../evil.txt");
        call("downloadFile", "{'id': 'f4', 'url': '" + baseUrl + "/evil.zip', 'downloadToPath': 'library/books', 'unpack': true}");
        assertTrue(answer("f4").contains("downloadFailed") && answer("f4").contains("'-4712'"));
        assertFalse(new File(books.getParentFile(), "evil.txt").exists());
        assertFalse(new File(books, "evil").exists());

        // A zip locked with a different password also fails with -4712.
        zip("locked.zip", "another password", "locked/index.html");
        call("downloadFile", "{'id': 'f5', 'url': '" + baseUrl + "/locked.zip', 'downloadToPath': 'library/books', 'unpack': true, 'usePassword': true}");
        assertTrue(answer("f5").contains("downloadFailed") && answer("f5").contains("'-4712'"));
    }

    @Test
    public void downloaderReportsProgressWhenTheLengthIsKnown() throws Exception {
        Files.write(new File(serverFolder.getRoot(), "big.bin").toPath(), new byte[200000]);
        List<Integer> percentages = new ArrayList<>();
        // A real WebAppInterface that records every percentage instead of forwarding progress.
        WebAppInterface listener = new WebAppInterface(activity) {
            @Override
            public void downloaderDidProceed(String downloadId, Integer percentageCompleted, float remainingTime) {
                percentages.add(percentageCompleted);
            }
        };
        // Uses Downloader directly, with a leading separator on the path, so the file ends up at
        // files/library/big.bin.
        new Downloader(listener, activity, "p1", "/library", "", baseUrl + "/big.bin", false, false, false).execute();
        answer("p1");
        // The last report is 100 because the final read brings the total up to the length. This
        // depends on the server sending a length; otherwise nothing is recorded.
        assertEquals(Integer.valueOf(100), percentages.get(percentages.size() - 1));
        assertEquals(200000, new File(activity.getFilesDir(), "library/big.bin").length());
    }

    private void call(String name, String params) {
        ((WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("ANDROIDJS"))
                .callNativeFunctionWithParams(name, params);
    }

    // waits for the page to be told that the download with this id completed or failed
    private String answer(String id) throws InterruptedException {
        ShadowWebView web = shadowOf(activity.webView);
        // Polls at most 400 times with 25 ms sleeps, about 10 s plus looper time, because the
        // download runs on a worker thread.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // In these tests, completion arrives as a loaded javascript: URL and failure as
            // evaluated script, so both are checked.
            for (String js : new String[] {web.getLastLoadedUrl(), web.getLastEvaluatedJavascript()}) {
                // Progress messages carry the same id, so they are skipped.
                if (js != null && js.contains("'id': '" + id + "'") && !js.contains("downloadProceeded")) {
                    return js;
                }
            }
            Thread.sleep(25);
        }
        System.out.println("LAST " + web.getLastLoadedUrl() + " | " + web.getLastEvaluatedJavascript());
        fail("the page heard nothing of download " + id);
        // fail throws, so this return is never reached; Java still requires it.
        return null;
    }

    // a zip in the server's folder whose entries hold their own names
    private void zip(String name, String password, String... entries) throws Exception {
        ZipFile zip = new ZipFile(new File(serverFolder.getRoot(), name));
        for (String entry : entries) {
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(entry);
            // The entry's bytes are taken from the stream passed to addStream, under the name set
            // just above.
            parameters.setSourceExternalStream(true);
            if (password != null) {
                parameters.setEncryptFiles(true);
                // Uses standard zip encryption.
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                parameters.setPassword(password);
            }
            zip.addStream(new ByteArrayInputStream(entry.getBytes(StandardCharsets.UTF_8)), parameters);
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
