package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceIdentifier {
    private static String uniqueIdentifier = "";

    private static final class UUIDRunnable implements Runnable {
        private final Context context;
        private final String uniqueIdentifier;

        UUIDRunnable(Context context, String str) {
            this.context = context;
            this.uniqueIdentifier = str;
        }

        @Override
        public void run() {
            IdentifierCore.checkUUID(this.context, this.uniqueIdentifier);
        }
    }

    private DeviceIdentifier() {
    }

    public static String getUniqueIdentifier(Context context) {
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            if (context == null) {
                throw new IllegalArgumentException("The context can not be empty!");
            }
            uniqueIdentifier = generateUniqueIdentifier(context.getApplicationContext());
            System.out.println("Device unique identifier: " + uniqueIdentifier);
        }
        return uniqueIdentifier;
    }

    private static synchronized String generateUniqueIdentifier(Context context) {
        String format = String.format("%s.prefs", context.getPackageName());
        String format2 = String.format("%s.deviceid", context.getPackageName());
        SharedPreferences sharedPreferences = context.getSharedPreferences(format, 0);
        String string = sharedPreferences.getString(format2, null);
        // A stored id that differs from the one in shared storage is replaced by the shared one
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasPermission(context, "android.permission.READ_MEDIA_IMAGES").booleanValue() && hasPermission(context, "android.permission.READ_MEDIA_VIDEO").booleanValue()) {
                String readUUIDFromFile = IdentifierCore.readUUIDFromFile(context);
                if (readUUIDFromFile != null && string != null && !string.equals(readUUIDFromFile)) {
                    string = readUUIDFromFile;
                }
            }
        } else if (hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE").booleanValue() && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE").booleanValue()) {
            String readUUIDFromFile2 = IdentifierCore.readUUIDFromFile(context);
            if (readUUIDFromFile2 != null && string != null && !string.equals(readUUIDFromFile2)) {
                string = readUUIDFromFile2;
            }
        }
        if (string == null || string.length() == 0) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (!hasPermission(context, "android.permission.READ_MEDIA_IMAGES").booleanValue() && !hasPermission(context, "android.permission.READ_MEDIA_VIDEO").booleanValue()) {
                    throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_MEDIA_IMAGES' permission.");
                }
            } else if (!hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE").booleanValue()) {
                throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_EXTERNAL_STORAGE' permission.");
            } else if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE").booleanValue()) {
                throw new RuntimeException("Please determine whether have been granted 'android.permission.WRITE_EXTERNAL_STORAGE' permission.");
            }
            string = IdentifierCore.readUUIDFromFile(context);
            if (string == null || string.length() == 0) {
                string = IdentifierCore.generateUUUID(context);
            }
            sharedPreferences.edit().putString(format2, string).apply();
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new UUIDRunnable(context, string));
        executor.shutdown();
        return string;
    }

    public static Boolean hasPermission(Context context, String str) {
        return Build.VERSION.SDK_INT < 23 ? Boolean.TRUE : Boolean.valueOf(PermissionChecker.checkSelfPermission(context, str) == 0);
    }
}
