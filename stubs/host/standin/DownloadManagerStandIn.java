// Stand-in for the host's DownloadManager in every Robolectric run (robolectric.properties names
// it). It really downloads the request's URL into the request's public folder, taken under
// Environment.getExternalStorageDirectory(), on a thread of its own; query answers status, bytes so
// far and total size (never 0) for the ids asked; when done, the status is STATUS_SUCCESSFUL, or
// STATUS_FAILED when the download failed, and ACTION_DOWNLOAD_COMPLETE goes out with
// EXTRA_DOWNLOAD_ID on the main looper. remove forgets a download and deletes its file, as a cancel
// from the notification does; the broadcast still goes out, and query no longer answers its id.
package standin;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(DownloadManager.class)
public class DownloadManagerStandIn {

    private static final AtomicLong nextId = new AtomicLong();
    private static final Map<Long, Download> downloads = new ConcurrentHashMap<>();

    private static class Download {
        volatile int status = DownloadManager.STATUS_PENDING;
        volatile long bytesSoFar;
        volatile long totalSize = -1;
        File file;
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        final long id = nextId.getAndIncrement();
        final Download download = new Download();
        downloads.put(id, download);
        // Only the URL and destination are read here, so headers added with addRequestHeader and
        // other request settings have no effect, unlike DownloadManager, which sends those
        // headers.
        final Uri uri = ReflectionHelpers.getField(request, "mUri");
        final Uri destination = ReflectionHelpers.getField(request, "mDestinationUri");
        download.file = new File(destination.getPath());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            download.status = DownloadManager.STATUS_RUNNING;
            try {
                fetch(uri, download.file, download);
                download.status = DownloadManager.STATUS_SUCCESSFUL;
            } catch (IOException e) {
                download.status = DownloadManager.STATUS_FAILED;
            }
            if (downloads.get(id) != download) {
                download.file.delete();
            }
            main.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }).start();
        return id;
    }

    private static void fetch(Uri uri, File file, Download download) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            download.totalSize = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    download.bytesSoFar += n;
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // Only status, bytes so far and total size are columns here, and the total is always at
        // least 1, unlike DownloadManager, whose cursor has many more columns and whose total size
        // is -1 until it is known.
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        // Only ids from setFilterById are read and any status filter is ignored, unlike
        // DownloadManager, which lists every download when no id is set.
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        for (long id : ids) {
            Download download = downloads.get(id);
            if (download != null) {
                long soFar = download.bytesSoFar;
                cursor.addRow(new Object[] {download.status, soFar, Math.max(Math.max(download.totalSize, soFar), 1)});
            }
        }
        return cursor;
    }

    @Implementation
    protected int remove(long... ids) {
        int removed = 0;
        for (long id : ids) {
            Download download = downloads.remove(id);
            if (download != null) {
                download.file.delete();
                removed++;
            }
        }
        return removed;
    }

    /** Puts the request's public folder under the external storage directory, as a device does. */
    @Implements(DownloadManager.Request.class)
    public static class RequestStandIn {

        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File file = new File(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            file.getParentFile().mkdirs();
            ReflectionHelpers.setField(request, "mDestinationUri", Uri.fromFile(file));
            return request;
        }
    }
}
