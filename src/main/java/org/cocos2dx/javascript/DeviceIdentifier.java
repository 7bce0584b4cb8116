/*
 * Produces one device identifier and caches it for the process. getUniqueIdentifier checks a
 * static cache, and on a miss generateUniqueIdentifier reads the app's private shared preferences
 * and, when storage permissions allow, the copy kept in public storage by IdentifierCore. A
 * shared-storage copy that differs from the preference value wins; if neither source has a value,
 * a new id is made and saved to preferences. Each generation also hands the id to a background
 * single-thread executor, which fills in any empty public-storage copies.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceIdentifier {
    /**
     * Process-wide cache where empty means not yet computed, so the first caller with a non-null
     * context fills it and later calls skip the context check entirely.
     */
    private static String uniqueIdentifier = "";

    /**
     * Carries the context and id to a background thread so the public-storage checks and writes in
     * IdentifierCore.checkUUID run off the caller's thread.
     */
    private static final class UUIDRunnable implements Runnable {
        private final Context context;
        private final String uniqueIdentifier;

        UUIDRunnable(Context context, String uniqueIdentifier) {
            this.context = context;
            this.uniqueIdentifier = uniqueIdentifier;
        }

        @Override
        public void run() {
            IdentifierCore.checkUUID(this.context, this.uniqueIdentifier);
        }
    }

    private DeviceIdentifier() {
    }

    /**
     * Computes the id only while the cache is empty, so a null context is rejected only before the
     * first success. The application context is passed down, so the background task holds that
     * context rather than the caller's.
     */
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

    /**
     * The preferences file name and key both derive from the package name; for example, package
     * a.b gives file a.b.prefs and key a.b.deviceid.
     */
    private static synchronized String generateUniqueIdentifier(Context context) {
        String prefsName = String.format("%s.prefs", context.getPackageName());
        String prefsKey = String.format("%s.deviceid", context.getPackageName());
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString(prefsKey, null);
        // A stored id that differs from the one in shared storage is replaced by the shared one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The shared copy is consulted only when both read permissions for this Android
            // version are held; without them the preference value stands.
            if (hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES) && hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)) {
                String fileUUID = IdentifierCore.readUUIDFromFile(context);
                if (fileUUID != null && uuid != null && !uuid.equals(fileUUID)) {
                    uuid = fileUUID;
                }
            }
        } else if (hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String fileUUID = IdentifierCore.readUUIDFromFile(context);
            if (fileUUID != null && uuid != null && !uuid.equals(fileUUID)) {
                uuid = fileUUID;
            }
        }
        // Reached on first run or after app data is cleared. A missing storage permission throws
        // instead of returning; otherwise the public copy is tried before a fresh id, and the
        // result is stored so later runs take the preference path.
        if (uuid == null || uuid.length() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES) && !hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)) {
                    throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_MEDIA_IMAGES' permission.");
                }
            } else if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_EXTERNAL_STORAGE' permission.");
            } else if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                throw new RuntimeException("Please determine whether have been granted 'android.permission.WRITE_EXTERNAL_STORAGE' permission.");
            }
            uuid = IdentifierCore.readUUIDFromFile(context);
            if (uuid == null || uuid.length() == 0) {
                uuid = IdentifierCore.generateUUID(context);
            }
            sharedPreferences.edit().putString(prefsKey, uuid).apply();
        }
        // A new executor is created per call to run one checkUUID task. Shutdown lets that task
        // finish but accepts no more, and the id is returned without waiting for the writes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new UUIDRunnable(context, uuid));
        executor.shutdown();
        return uuid;
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so every permission counts as
     * held there.
     */
    public static Boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }
}
