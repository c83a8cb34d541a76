/*
 * File filter that accepts only directories, used to find dated cache folders.
 */
package app.stats.upload;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    DirectoryFilter(UploadManager manager) {
    }

    @Override
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
