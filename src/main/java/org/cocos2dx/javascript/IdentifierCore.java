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

    static String generateUUUID(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // "9774d56d682e549c" is a known shared android_id, so a random UUID is used instead
        return (string == null || "9774d56d682e549c".equals(string) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(string.getBytes(StandardCharsets.UTF_8))).toString().toUpperCase();
    }

    static String readUUIDFromFile(Context context) {
        String readFileFromDocuments;
        String readFileFromDownloads;
        if (Build.VERSION.SDK_INT >= 29) {
            readFileFromDocuments = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, true));
            if (isNullOrEmpty(readFileFromDocuments)) {
                readFileFromDocuments = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, false));
            }
            if (isNullOrEmpty(readFileFromDocuments)) {
                readFileFromDocuments = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, true));
            }
            if (isNullOrEmpty(readFileFromDocuments)) {
                readFileFromDocuments = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, false));
            }
        } else {
            readFileFromDocuments = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true));
            if (isNullOrEmpty(readFileFromDocuments)) {
                readFileFromDocuments = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false));
            }
            if (isNullOrEmpty(readFileFromDocuments)) {
                readFileFromDocuments = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true));
            }
            if (isNullOrEmpty(readFileFromDocuments)) {
                readFileFromDownloads = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false));
                return readFileFromDownloads;
            }
        }
        readFileFromDownloads = readFileFromDocuments;
        return readFileFromDownloads;
    }

    static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private static String getRelativePath(String str, boolean z) {
        return str + (z ? PATH_SYSTEM : "");
    }

    static void writeUUID2File(Context context, String str) {
        if (Build.VERSION.SDK_INT >= 29) {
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

    private static File getPublicDir(String str, boolean z) {
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(str);
        return z ? new File(externalStoragePublicDirectory, PATH_SYSTEM) : externalStoragePublicDirectory;
    }

    static void writeFile(File file, String str) {
        if (!file.exists() && !file.mkdirs()) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(new File(file, DEVICE_FILE), false);
            fileWriter.write(str);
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

    static String readFile(File file) {
        if (file.exists() || file.mkdirs()) {
            File file3 = new File(file, DEVICE_FILE);
            if (file3.exists() && file3.isFile()) {
                try {
                    return readInputStream(new FileInputStream(file3));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return null;
    }

    static void checkUUID(Context context, String str) {
        if (Build.VERSION.SDK_INT >= 29) {
            if (isNullOrEmpty(MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, true)))) {
                MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, true), str);
            }
            if (isNullOrEmpty(MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, false)))) {
                MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, false), str);
            }
            if (isNullOrEmpty(MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, true)))) {
                MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, true), str);
            }
            if (isNullOrEmpty(MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, false)))) {
                MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, false), str);
                return;
            }
            return;
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true), str);
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false), str);
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true), str);
        }
        if (isNullOrEmpty(readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false)))) {
            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false), str);
        }
    }

    static void writeOutputStream(OutputStream outputStream, String str) throws IOException {
        if (outputStream != null) {
            outputStream.write(str.getBytes());
            outputStream.flush();
        }
    }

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
