package dong.com16p.Tools;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import dong.com16p.Model.ToolModel.DownLoadModel;

/**
 * Downloads an update through the system DownloadManager and remembers that download, so that
 * cancelDownLoad can stop it while it has not finished.
 */
public class DownLoadTool {

    private static DownloadManager downloadManager;
    private static long downloadId;

    /** Saves the model's url as its downName in the public Download folder, titled appName. */
    public static void setADandUpdate(DownLoadModel model, Activity activity) {
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(model.getUrl()));
        request.setTitle(model.getAppName());
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, model.getDownName());
        downloadId = downloadManager.enqueue(request);
    }

    /** Removes the remembered download if it is still pending, running or paused. */
    public static void cancelDownLoad() {
        if (downloadManager == null) {
            return;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId)
                .setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                        | DownloadManager.STATUS_PAUSED));
        if (cursor.moveToFirst()) {
            downloadManager.remove(downloadId);
        }
        cursor.close();
    }
}
