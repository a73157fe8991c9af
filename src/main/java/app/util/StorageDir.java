/*
 * Builds a folder path by appending the given name to the app's file path, creates that directory
 * when absent, and resolves file names inside it.
 */
package app.util;

import com.obdeno.suanshu.App;

import java.io.File;

public class StorageDir {
    public String rootPath;
    public StorageDir(String folderName) {
        rootPath = App.instance.getAppFilePath() + folderName;
        Logger.debug("path:"+rootPath);

        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public File resolveFile(String name) {
        return new File(rootPath, name);
    }
}
