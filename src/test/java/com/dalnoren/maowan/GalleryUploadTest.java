/*
 * Robolectric tests of the page's gallery actions against the server from AppHost. open_gallery
 * starts a content picker with request code 188, and each picked file is uploaded in turn under a
 * ProgressDialog. The page is then answered with the comma-separated URLs of the uploaded files.
 * pick and act drive the bridge, stepUntil watches progress between single looper tasks, and
 * callbackArg waits for the javascript: answer and extracts its argument. Other tests cover
 * stopping an upload, an empty pick and previewing an album picture.
 */
package com.dalnoren.maowan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryUploadTest {
    private WebActivity web;
    private WebView view;
    private String page;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        page = AppHost.server().baseUrl() + "h5/shiming.html";
        web = (WebActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page));
        view = ((MyWebView) web.findViewById(R.id.view_my_webview)).getCurrentWebview();
    }

    /**
     * Casts the registered object to MyWebView.getHtmlObject and calls AppAction directly; nothing
     * idles the looper afterward.
     */
    private void act(String protocol, String data) {
        ((MyWebView.getHtmlObject) shadowOf(view).getJavascriptInterface("CocoObj"))
                .AppAction("{\"protocol\":\"" + protocol + "\",\"callback\":\"cb\",\"data\":" + data + "}");
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives repeatable contents for a given size, so downloaded
        // bytes can be compared with the written file.
        new Random(size).nextBytes(bytes);
        File f = new File(web.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Asks for need_nums images and answers the picker with these files. */
    private ProgressDialog pick(String needNums, File... files) {
        act("open_gallery", "{\"need_nums\":\"" + needNums + "\"}");
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals(188, asked.requestCode);
        Intent data = new Intent();
        // The first file starts the ClipData and the rest are added as items, forming a
        // multi-select result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        data.setClipData(clip);
        // Delivering RESULT_OK to the activity starts the uploads and shows the ProgressDialog
        // that the latest-dialog lookup returns.
        shadowOf(web).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private String callbackArg() {
        assertTrue(AppHost.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:")));
        // The regex keeps only the quoted argument of the callback script, e.g.
        // javascript:c3_navtive_user.callback('cb','u1,u2'); gives u1,u2.
        return shadowOf(view).getLastLoadedUrl().replaceAll("^javascript:c3_navtive_user\\.callback\\('cb','(.*)'\\);$", "$1");
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs main-looper tasks one at a time, so a state that the next task would undo can be seen. */
    private static void stepUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // An empty looper may only mean the upload thread is still sending, so the loop sleeps
            // rather than spinning; when tasks wait, one runs per pass.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void openGalleryUploadsEachPickedFileAndAnswersTheirUrls() throws Exception {
        File a = file("a.png", 3000), b = file("b.png", 1000);
        ProgressDialog dialog = pick("2", a, b);
        assertTrue(dialog.isShowing());
        // Stepping stops at the first nonzero progress, before later tasks advance or dismiss the
        // dialog.
        stepUntil(() -> dialog.getProgress() > 0);
        // the first file's request body: a little more than its 3000 of the 4000 bytes
        assertTrue(String.valueOf(dialog.getProgress()), dialog.getProgress() >= 75 && dialog.getProgress() < 100);
        String[] urls = callbackArg().split(",");
        assertFalse(dialog.isShowing());
        assertEquals(2, urls.length);
        assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(urls[0]));
        assertArrayEquals(Files.readAllBytes(b.toPath()), fetch(urls[1]));

        String before = shadowOf(view).getLastLoadedUrl();
        // uploadOneImage sends file a again and answers a new URL under uploads/, distinct from
        // the first upload's.
        web.uploadOneImage();
        assertTrue(AppHost.waitFor(() -> !before.equals(shadowOf(view).getLastLoadedUrl())));
        String one = callbackArg();
        assertTrue(one, !one.equals(urls[0]) && one.startsWith(DataUrl.BASE_URL + "uploads/"));
        assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(one));
    }

    @Test
    public void stopInterruptsTheUploadAndNoPickIsTold() throws Exception {
        Set<Long> bodies = new HashSet<>();
        // The listener records each distinct request body length for the upload URL, and the three
        // files differ in size. Fewer than three entries therefore shows that not every file was
        // sent.
        ProgressManager.getInstance().addRequestListener(DataUrl.UPLOAD_FILE(), new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo info) {
                bodies.add(info.getContentLength());
            }

            @Override
            public void onError(long id, Exception e) {
            }
        });
        ProgressDialog dialog = pick("3", file("c.png", 500), file("d.png", 700), file("e.png", 900));
        assertEquals("中止上传", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        assertTrue(bodies.size() < 3);

        act("open_gallery", "{\"need_nums\":\"1\"}");
        // A result with no data and no clip items fails the pick with a toast and leaves the page
        // unanswered, so the last loaded URL is still the page itself.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("选择头像失败", ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void loadAlbumPreviewsThePickedIndex() {
        String pics = DataUrl.BASE_URL + "static/p1.png," + DataUrl.BASE_URL + "static/p2.png";
        // index 1 selects the second of the comma-separated pictures for the ACTION_VIEW preview.
        act("load_album", "{\"pic\":\"" + pics + "\",\"index\":\"1\"}");
        Intent preview = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(DataUrl.BASE_URL + "static/p2.png", preview.getDataString());
    }
}
