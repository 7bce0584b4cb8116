/*
 * Stores and recovers a device id in public storage as a file named system_id, kept in four
 * places: Documents and Downloads, each directly and under a System subfolder. Android 10 and
 * above go through MediaStoreManager, and older versions use direct file access to the public
 * directories. Reads try the four places in a fixed order and stop at the first non-empty value.
 * Writes fill all four places, while checkUUID writes only into places that are still empty;
 * generateUUID makes a new id when none is found.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class IdentifierCore {
    static final String DEVICE_FILE = "system_id";
    private static final String PATH_SYSTEM = "System/";
    private static final String PATH_DOCUMENTS = Environment.DIRECTORY_DOCUMENTS + "/";
    private static final String PATH_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS + "/";

    /**
     * Derives the id from android_id with a name-based version 3 (MD5) UUID, so the same
     * android_id always gives the same upper-case UUID. A null android_id falls back to a random
     * UUID.
     */
    static String generateUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // "9774d56d682e549c" is a known shared android_id, so a random UUID is used instead
        return (androidId == null || "9774d56d682e549c".equals(androidId) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString().toUpperCase();
    }

    /**
     * Lookup order is Documents/System, Documents, Downloads/System, then Downloads; the first
     * non-empty result wins, and null or empty comes back when no place has a value.
     */
    static String readUUIDFromFile(Context context) {
        String uuid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the lookups go through MediaStoreManager with relative paths such as
            // Documents/System/ instead of File objects.
            uuid = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, true));
            if (isNullOrEmpty(uuid)) {
                uuid = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, false));
            }
            if (isNullOrEmpty(uuid)) {
                uuid = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, true));
            }
            if (isNullOrEmpty(uuid)) {
                uuid = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, false));
            }
        } else {
            uuid = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true));
            if (isNullOrEmpty(uuid)) {
                uuid = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false));
            }
            if (isNullOrEmpty(uuid)) {
                uuid = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true));
            }
            if (isNullOrEmpty(uuid)) {
                uuid = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false));
            }
        }
        return uuid;
    }

    static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * For example, ("Documents/", true) gives "Documents/System/" and ("Documents/", false) gives
     * "Documents/", with the trailing slash kept.
     */
    private static String getRelativePath(String directory, boolean inSystem) {
        return directory + (inSystem ? PATH_SYSTEM : "");
    }

    /**
     * Writes all four places unconditionally; in the File branch FileWriter opens without append,
     * so existing content is replaced. This differs from checkUUID, which writes only empty
     * places.
     */
    static void writeUUID2File(Context context, String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, true), str);
            MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, false), str);
            MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, true), str);
            MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, false), str);
            return;
        }
        writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true), str);
        writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false), str);
        writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true), str);
        writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false), str);
    }

    /**
     * Returns the public directory or its System child, such as Documents or Documents/System; the
     * directory is not created here.
     */
    private static File getPublicDir(String directory, boolean inSystem) {
        File publicDir = Environment.getExternalStoragePublicDirectory(directory);
        return inSystem ? new File(publicDir, PATH_SYSTEM) : publicDir;
    }

    /**
     * Creates missing directories first and skips the write if that fails. Write errors are
     * printed and swallowed, so callers cannot tell whether the id was stored.
     */
    static void writeFile(File dir, String content) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(new File(dir, DEVICE_FILE), false);
            fileWriter.write(content);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is absent or not a regular file, but an empty string when it
     * exists and is empty; callers treat both cases as missing through isNullOrEmpty. The
     * directory is created if absent even though this method only reads.
     */
    static String readFile(File dir) {
        if (dir.exists() || dir.mkdirs()) {
            File idFile = new File(dir, DEVICE_FILE);
            if (idFile.exists() && idFile.isFile()) {
                try {
                    return readInputStream(new FileInputStream(idFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Runs on the background executor started by DeviceIdentifier. Each place is written only if
     * its read comes back empty, so an existing different id in one place is left as it is while
     * the empty places are filled.
     */
    static void checkUUID(Context context, String uuid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isNullOrEmpty(MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, true)))) {
                MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, true), uuid);
            }
            if (isNullOrEmpty(MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, false)))) {
                MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, false), uuid);
            }
            if (isNullOrEmpty(MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, true)))) {
                MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, true), uuid);
            }
            if (isNullOrEmpty(MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, false)))) {
                MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, false), uuid);
            }
            return;
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true), uuid);
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false), uuid);
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true), uuid);
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false), uuid);
        }
    }

    /**
     * A null stream is ignored, and the content is encoded with the platform default charset.
     */
    static void writeOutputStream(OutputStream outputStream, String content) throws IOException {
        if (outputStream != null) {
            outputStream.write(content.getBytes());
            outputStream.flush();
        }
    }

    /**
     * Joins lines with CRLF and drops the final line terminator, so a file holding "ABC\n" reads
     * back as "ABC". A read error yields whatever was read so far, and the stream is closed
     * through the reader.
     */
    static String readInputStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
