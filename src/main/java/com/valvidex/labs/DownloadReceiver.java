/*
 * Handles DownloadManager completion broadcasts for downloads that PushService recognises, and on
 * success opens the system installer for the downloaded APK. It ignores other actions and unknown
 * ids, then queries the download row for its status and local file. It posts a StopDownload event
 * carrying the id to the shared event bus, then builds a view intent for the file.
 */
package com.valvidex.labs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.valvidex.labs.entities.StopDownload;
import com.valvidex.labs.services.PushService;

import java.io.File;

import trikita.log.Log;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("action complete==%s action==%s",
                DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action), action);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            DownloadManager dm = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // A missing id extra reads as 0, which still has to pass PushService.idMatches.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if (!PushService.idMatches(id)) {
                Log.d("Download id [%s] doesn't match any of ours.  Bailing..", id);
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = dm.query(query);

            // An empty cursor means there is no row for this id, so only the cursor is closed.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    // Posted before the installer opens, so listeners learn that this download
                    // finished.
                    Hub.getEventBus().post(new StopDownload(id));

                    int uriIndex = cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String downloadedPackageUriString = cursor.getString(uriIndex);
                    Log.d("downloaded URI: ", downloadedPackageUriString);

                    File apkFile = new File(Uri.parse(downloadedPackageUriString).getPath());

                    // NEW_TASK is required because startActivity is called from a receiver context
                    // rather than an activity.
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // From Android N, file URIs cannot be handed to other apps, so the APK is
                    // passed as a content URI from FileProvider with read permission granted;
                    // older versions use the plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority is the package name plus ".fileProvider" and must match
                        // this app's FileProvider declaration.
                        String authority = String.format("%s.fileProvider", context.getPackageName());
                        Uri contentUri = FileProvider.getUriForFile(context, authority, apkFile);
                        promptInstall.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        promptInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }

                    context.startActivity(promptInstall);

                } else {
                    // Any status other than successful only logs the status code.
                    Log.d("Cursor error: ", cursor.getInt(columnIndex));
                }
            }

            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }
}
