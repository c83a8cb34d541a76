/*
 * Provides path and file helpers rooted in the app's internal files directory: building adcache
 * paths, opening output streams and random-access files, reading bytes or text, and computing MD5
 * hex. splitPath divides a path into directory and name, and the open methods use it to create the
 * directory before opening. getFilesDirPath caches the base directory after its first call. The
 * static fields call it while the class loads, so AdSdkContext must already hold an app context
 * before FileUtils is first used.
 */
package app.util;

import android.text.TextUtils;

import ad.loader.core.AdSdkContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {
    /**
     * Gives "<filesDir>/adcache/" with a trailing separator. This initializer sets cachedBaseDir
     * through getFilesDir. The value survives only because cachedBaseDir's declaration has no
     * initializer; adding one, even = null, would reset it after this line runs.
     */
    final static String cacheDirPrefix = joinPathPair(getFilesDirPath(), "adcache") + File.separator;
    private static String cachedBaseDir;
    /**
     * Gives the same adcache directory without the trailing separator.
     */
    final static String cacheDir = joinPathPair(getFilesDirPath(), "adcache");

    public static FileOutputStream openOutputStream(String filePath) {
        return createOutputStream(filePath);
    }

    /**
     * Creates the parent directory if needed and opens the file in "rw" mode, which creates a
     * missing file. Returns null for an empty path, a failed mkdirs or a failed open.
     */
    public static RandomAccessFile createRandomAccessFile(String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) {
            return null;
        }
        final String[] parsed = splitPath(filePath);
        // A bare file name has an empty directory part, so directory creation is skipped.
        if (!TextUtils.isEmpty(parsed[0]) && !ensureDirectory(parsed[0])) {
            return null;
        }
        try {
            return new RandomAccessFile(new File(filePath), "rw");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an empty path or any read failure.
     */
    public static byte[] readBytes(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return null;
        }
        return readFileBytes(new File(path));
    }

    private static FileOutputStream createOutputStream(String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) {
            return null;
        }
        final String[] path = splitPath(filePath);
        if (!TextUtils.isEmpty(path[0]) && !ensureDirectory(path[0])) {
            return null;
        }
        try {
            return new FileOutputStream(filePath);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns true whenever something already exists at the path, without checking that it is a
     * directory; otherwise it returns the result of mkdirs.
     */
    private static boolean ensureDirectory(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return false;
        }
        final File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * Returns {directory, name}. "/a/b.txt" gives {"/a", "b.txt"}, a path ending in a separator
     * such as "/a/" gives {"/a/", ""}, and "b.txt" gives {"", "b.txt"}.
     */
    private static String[] splitPath(String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) {
            return new String[]{"", ""};
        }

        if (filePath.endsWith(File.separator)) {
            return new String[]{filePath, ""};
        }

        final int lastIndexOf = filePath.lastIndexOf(File.separator);
        if (lastIndexOf < 0) {
            return new String[]{"", filePath};
        }
        final String path = filePath.substring(0, lastIndexOf);
        final String fileName = filePath.substring(lastIndexOf + 1);
        return new String[]{path, fileName};
    }

    /**
     * Returns null for null data or when MD5 is unavailable, and otherwise 32 lowercase hex
     * characters.
     */
    public static String md5Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return StringUtils.bytesToHex(messageDigest.digest(data));
    }

    /**
     * Returns params[0] followed by a separator. Later arguments do not affect the result, and a
     * call with no arguments throws ArrayIndexOutOfBoundsException.
     */
    public static String joinPath(String... params) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(params[0]).append(File.separator);

        return stringBuilder.toString();
    }

    /**
     * The base path is read from the app context once and reused on later calls.
     */
    public static String getFilesDirPath() {
        if (cachedBaseDir == null) {
            cachedBaseDir = AdSdkContext.getAppContext().getFilesDir().getAbsolutePath();
        }
        return cachedBaseDir;
    }

    /**
     * Decodes with the given encoding and ends every line with "\n", so "\r\n" line endings become
     * "\n" and non-empty output always ends in a newline. An unsupported encoding raises an
     * IOException, which gives null.
     */
    public static String readFileText(File file, String encoding) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder("");
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null)
                result.append(line).append("\n");
            return result.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns params[0] + separator + params[1]; fewer than two arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String joinPathPair(String... params) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(params[0]).append(File.separator);

        stringBuilder.append(params[1]);
        return stringBuilder.toString();
    }

    /**
     * Copies the file in 1024-byte chunks into memory; any exception, including a missing file,
     * gives null.
     */
    private static byte[] readFileBytes(File file) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds "<filesDir>/adcache/js/omsdk" on top of cacheDirPrefix.
     */
    public static String getOmsdkPath() {
        String[] params = {"js", "omsdk"};
        StringBuilder stringBuilder = new StringBuilder(cacheDirPrefix);
        stringBuilder.append(params[0]).append(File.separator);
        return stringBuilder.append(params[1]).toString();
    }
}
