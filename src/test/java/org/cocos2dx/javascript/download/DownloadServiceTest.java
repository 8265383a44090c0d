/*
 * Drives DownloadService under Robolectric. setUp builds the service with a title, URL,
 * destination path and cache path, binds it to attach a listener that records each callback as a
 * string, and then reads back the request the service queued in the shadow DownloadManager. The
 * tests then act as the system would: they set the shadow request's status, notify the downloads
 * content URI and send ACTION_DOWNLOAD_COMPLETE broadcasts, and assert on the recorded calls.
 * Reports can arrive after the first looper pass, so await keeps idling the main looper until the
 * expected calls appear.
 */
package org.cocos2dx.javascript.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String URL = "https://cdn.test/res/game.apk";
    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every listener call in order as kind, URL and detail, which is the text the
     * assertions compare. It is copy-on-write so that await's reads stay consistent if a callback
     * is appended from another thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(String url, int soFar, int total) {
            calls.add("progress " + url + " " + soFar + "/" + total);
        }

        @Override
        public void onDownloadSuccess(String url, String destPath) {
            calls.add("success " + url + " " + destPath);
        }

        @Override
        public void onDownloadFailed(String url, String destPath) {
            calls.add("failed " + url + " " + destPath);
        }
    };
    private File cache;
    private File dest;
    private ServiceController<DownloadService> controller;
    private long id;
    private ShadowDownloadManager.ShadowRequest request;

    @Before
    public void setUp() throws Exception {
        cache = new File(app.getCacheDir(), "game.apk");
        dest = new File(app.getFilesDir(), "res/game.apk");
        Intent intent = new Intent(app, DownloadService.class)
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_TITLE, "Game")
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, URL)
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH, dest.getPath())
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH, cache.getPath());
        // create() runs onCreate only, and onBind follows directly. The request must already be
        // queued by the time of the query below, because no start command is ever sent.
        controller = Robolectric.buildService(DownloadService.class, intent).create();
        // onBind is called by hand with the same intent, and its binder hands back the service
        // instance. The listener is therefore set before any change notice or broadcast is sent.
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) controller.get().onBind(intent);
        binder.getService().setDownloadListener(listener);

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first row of an unfiltered query is taken as the service's request, and its id is
        // the one that later completion broadcasts must carry.
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        }
        // The ShadowRequest shows what was enqueued and holds the status that the service will
        // read when it queries the download.
        request = shadowOf(shadowOf(manager).getRequest(id));
    }

    @Test
    public void downloadsToTheDestination() throws Exception {
        // Title, APK MIME type, cache-file destination and a notification that stays visible after
        // completion are joined into one string, so a mismatch shows all four at once.
        assertEquals("Game application/vnd.android.package-archive " + Uri.fromFile(cache) + " "
                        + DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                request.getTitle() + " " + request.getMimeType() + " " + request.getDestination() + " "
                        + request.getNotificationVisibility());
        // Robolectric's download cursor answers getInt for the status alone: sizes read as 0 here.
        app.getContentResolver().notifyChange(DOWNLOADS, null);
        // Notifying the downloads URI acts as DownloadManager's own progress change. The service's
        // observer answers it with a progress call.
        await("progress");
        // The 0/0 follows from the note above: both byte counts read as 0 from the shadow cursor.
        assertEquals("progress " + URL + " 0/0", calls.get(0));

        // These four bytes in the cache file must end up at dest, which the length check of 4 at
        // the end proves.
        Files.write(cache.toPath(), new byte[]{1, 2, 3, 4});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful status plus the matching broadcast makes the service report progress once
        // more and then success. The next asserts read the last two calls to check this.
        complete(id);
        await("success");
        assertEquals("progress " + URL + " 0/0", calls.get(calls.size() - 2));
        assertEquals("success " + URL + " " + dest.getPath(), calls.get(calls.size() - 1));
        assertEquals(4, dest.length());
    }

    @Test
    public void failures() throws Exception {
        // With status FAILED the completion broadcast yields failed at once. complete() has
        // already idled the looper, so no await is needed before the check.
        request.setStatus(DownloadManager.STATUS_FAILED);
        complete(id);
        assertEquals("failed " + URL + " " + dest.getPath(), calls.get(0));
        app.getContentResolver().notifyChange(DOWNLOADS, null);
        ShadowLooper.idleMainLooper();

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Here nothing was written to the cache file, and a successful status still ends in
        // failed, reported with dest's path.
        complete(id);
        await("progress", "failed");
        // Index 2 must hold the second failure, so the failed from the first completion stays
        // first in the list.
        assertEquals("failed " + URL + " " + dest.getPath(), calls.get(2));
    }

    @Test
    public void ignoresOtherBroadcastsAndStopsOnDestroy() throws Exception {
        request.setStatus(DownloadManager.STATUS_FAILED);
        // A completion for a different id must be ignored even though a FAILED status is set, and
        // so must a notification click carrying this download's own id.
        complete(id + 1);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertTrue(calls.isEmpty());

        app.getContentResolver().notifyChange(DOWNLOADS, null);
        // Before destroy the observer is still live, so a change notice yields progress.
        await("progress");
        // destroy must unregister the content observer, checked below, and no report may follow
        // it.
        controller.destroy();
        calls.clear();
        // Waits over a second so that a delayed report, if the service made one, would have
        // arrived before the emptiness check.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        assertTrue(calls.isEmpty());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(DOWNLOADS).isEmpty());
        // After destroy, even a completion for the matching id must add no call.
        complete(id);
        assertTrue(calls.isEmpty());
    }

    /**
     * Sends the completion broadcast and idles the main looper so the receiver has run before the
     * caller asserts.
     */
    private void complete(long downloadId) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the listener's last calls start with these words. */
    private void await(String... words) throws InterruptedException {
        // Allows up to 300 rounds of idling plus a 10 ms sleep, about three seconds in all. If the
        // calls still don't match, the final assert fails with the whole call list as its message.
        for (int i = 0; i < 300 && !endsWith(words); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(calls.toString(), endsWith(words));
    }

    private boolean endsWith(String... words) {
        // Compares words with the last words.length calls by prefix plus a space. For example,
        // with calls [progress …, failed …] and words (progress, failed), start is 0 and both
        // match. With fewer calls than words, start is negative and the result is false.
        int start = calls.size() - words.length;
        for (int i = 0; i < words.length; i++) {
            if (start < 0 || !calls.get(start + i).startsWith(words[i] + " ")) {
                return false;
            }
        }
        return true;
    }
}
