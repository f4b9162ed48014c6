/*
 * Deletes the app's external cache directory on a background thread. doInBackground first asks
 * SdCard for the available storages. It does nothing when that list is null or empty, or when the
 * first entry has no path. Otherwise it removes the directory from getExternalCacheDir with the
 * recursive delete helper, returning false only if that throws. onPostExecute ignores the result.
 */
package com.belrefen.option.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;

import java.io.File;
import java.util.List;

public class ClearCacheTask extends AsyncTask {

    private Context context;

    public ClearCacheTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        List<StorageInfo> list = SdCard.listAvaliableStorage(context);
        if (list != null && list.size() > 0) {
            String url = list.get(0).path;
            if (url == null) {
                return true;
            }
            File file = null;
            try {
                file = context.getExternalCacheDir();
                delete(file);
            } catch (final Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Object o) {

    }

    // Recursively deletes a file or directory; directories always report true.
    private final boolean delete(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else {
                File files[] = file.listFiles();
                // listFiles gives null when the directory cannot be listed. Both that case and an
                // empty listing skip the loop and just remove the directory itself.
                if (files == null || files.length == 0) {
                    file.delete();
                    return true;
                }
                for (File file2 : files) {
                    delete(file2);
                }
                file.delete();
                return true;
            }
        } else {
            return false;
        }
    }
}
