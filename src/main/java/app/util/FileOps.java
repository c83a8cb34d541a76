/*
 * Provides file helpers: read a whole file into a string, write or append a string, check
 * existence, delete recursively and create a file's parent directories. Reading and writing use
 * the platform default charset. Errors are turned into null or false instead of being thrown.
 * ensureParentDirs depends on parentDirPath to decide whether a path already names a directory.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileOps {
    /**
     * Returns null for a missing file, a directory or any read error; an empty file gives "". The
     * file is read in 4096-character chunks.
     */
    public static String readFileToString(File file) {
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int bufSize = 4096;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file));
            char[] buffer = new char[bufSize];
            int n;
            while ((n = inputStreamReader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return stringBuilder.toString();
    }


    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * An empty path returns false, while the File overload returns true for a file that does not
     * exist.
     */
    public static boolean deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Returns the path itself when it names an existing directory, and otherwise the text before
     * the last separator, so "/a/b/c.txt" gives "/a/b". A path with no separator gives "", which
     * makes ensureParentDirs return false.
     */
    private static String parentDirPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        final File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return path;
        }

        final int lastIndexOf = path.lastIndexOf(File.separator);
        if (lastIndexOf == -1) {
            return "";
        }
        return path.substring(0, lastIndexOf);
    }

    /**
     * A missing file counts as deleted. A regular file is deleted directly. A directory is emptied
     * depth-first, stopping at the first child that fails, and is then deleted itself. If
     * listFiles returns null, the method goes straight to the final delete, which fails on a
     * non-empty directory.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }

        try {
            final File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (int i = 0; i < subFiles.length; i++) {
                    // The recursion goes through the String overload, which builds a new File from
                    // the child's absolute path.
                    if (!deleteRecursively(subFiles[i].getAbsolutePath())) {
                        return false;
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the file when it is missing and returns false only if it still does not exist or the
     * write fails. writeAppend set to true appends; false overwrites. Parent directories are not
     * created, so a missing parent makes createNewFile fail and the method return false.
     */
    public static boolean writeStringToFile(File targetFile, String data, boolean writeAppend) {
        if (!targetFile.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                targetFile.createNewFile();
            } catch (IOException ignored) {
            }
        }

        if (!targetFile.exists()) {
            return false;
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(targetFile, writeAppend);
            fileWriter.write(data);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    /**
     * Returns true when the directory already exists or mkdirs succeeds. It returns false for a
     * bare file name with no separator, since parentDirPath then yields "".
     */
    public static boolean ensureParentDirs(String filePath) {
        final String dirPath = parentDirPath(filePath);
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        final File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }
}
