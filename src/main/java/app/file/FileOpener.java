/*
 * Opens a file in whichever app handles PDFs, passing a content URI from the FileProvider whose
 * authority is the package name plus ".fileprovider", with a read grant for that one URI; that
 * provider must cover the file's folder, or getUriForFile throws.
 */
package app.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a downloaded PDF in another app, through the app's FileProvider.
 */
public class FileOpener {

    public static void open(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
