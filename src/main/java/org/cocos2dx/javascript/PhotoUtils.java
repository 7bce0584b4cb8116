/*
 * Lets JavaScript game code get a photo from the camera or the gallery, optionally cropped with
 * UCrop, and receive the resulting file path. getPhonePhoto stores the request's crop settings in
 * static fields and launches the camera or the picker on the UI thread; the host activity must
 * forward its results to onActivityResult. That method either starts UCrop, whose own result
 * returns through onActivityResult with the crop output path, or decodes a downscaled bitmap and
 * saves it as a JPEG via saveBitmap. Both routes send the path to CallCocos.resultOfZhaopian in
 * JS. Static photoUri and cropUri carry target locations from launch to result.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUtils {
    /**
     * Maximum crop result size in pixels, handed to UCrop and overwritten by each getPhonePhoto
     * call.
     */
    public static int width = 300;
    public static int height = 450;
    /**
     * Crop aspect ratio X:Y, 500:800 by default, also replaced on each request.
     */
    public static int aspectX = 500;
    public static int aspectY = 800;
    /**
     * When false, results skip UCrop and are decoded and saved directly.
     */
    public static boolean cropEnabled = true;
    public static boolean cropFromJs = false;
    /**
     * Camera target file, set only below Android 10, where the media scan broadcast uses it.
     */
    public static File photoFile;
    /**
     * Camera output location, set when a capture starts and read back when the GET_BY_CAMERA
     * result arrives.
     */
    private static Uri photoUri;
    /**
     * Crop output location, set by startUCrop and turned into the result path when the crop
     * returns.
     */
    private static Uri cropUri;

    /**
     * Request codes checked in onActivityResult; CROP is accepted alongside UCrop's own request
     * code.
     */
    public static final int CROP = 19;

    public static final int GET_BY_ALBUM = 21;
    public static final int GET_BY_CAMERA = 22;

    /**
     * Parses photoType, cropEnabled, width, height, aspectX and aspectY; type 1 opens the camera,
     * type 2 the gallery, and any other value only updates the settings. A missing or mistyped key
     * ends parsing silently, with the keys before it already stored.
     */
    public static void getPhonePhoto (String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            int photoType = jsonObj.getInt("photoType");
            cropEnabled = jsonObj.getBoolean("cropEnabled");
            width = jsonObj.getInt("width");
            height = jsonObj.getInt("height");
            aspectX = jsonObj.getInt("aspectX");
            aspectY = jsonObj.getInt("aspectY");

            if (photoType == 1) {
                // The launch is posted to the activity's UI thread, so this call returns before
                // the camera or picker opens.
                YourActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPhotoFromCamera(YourActivity.activity, null);
                    }
                });
            }else if(photoType == 2){
                YourActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPhotoFromAlbum(YourActivity.activity);
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 选择文件
     */
    public static void getPhotoFromAlbum(Activity activity) {
        //检查文件读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later need media read permission; a missing grant issues the request
            // and returns, so the picker opens only on a later call after the user grants it.
            if (!hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                        },
                        YourActivity.RC_WRITE_EXTERNAL_STORAGE
                );
                return;
            }
        }else {
            // Older versions check WRITE_EXTERNAL_STORAGE instead, with the same
            // request-and-return behavior.
            if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        YourActivity.RC_WRITE_EXTERNAL_STORAGE
                );
                return;
            }
        }
        // The picked image's URI comes back in the result intent's data under GET_BY_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, GET_BY_ALBUM);
    }
    /**
     * 检查权限，Android 6.0 以下视为已授予
     */
    public static Boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns a boxed Boolean that is true only for PERMISSION_GRANTED.
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void getPhotoFromCamera(Activity activity, OnMakePicFile makePicFile) {
        int permissionCheck = ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
        );


        // Without camera permission only the request is issued and nothing launches; a later call
        // is needed after the grant.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity, new String[]{Manifest.permission.CAMERA},
                    YourActivity.CAMERA_PERMISSIONS);
            return;
        }

        // A supplied OnMakePicFile chooses the output URI; otherwise createPhotoUri builds the
        // default one.
        if (makePicFile == null) {
            photoUri = createPhotoUri(activity);
        } else {
            photoUri = makePicFile.createPhotoUri(activity);
        }

        // If no output URI could be made, no capture is started.
        if(photoUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(intent, GET_BY_CAMERA);
        }
    }

    /**
     * Builds the camera output target, stores it in photoUri and also returns it.
     */
    public static Uri createPhotoUri(Activity activity) {
        // Android 10 and later insert a JPEG row named by the current time in milliseconds, into
        // the external collection when storage is mounted and into the internal one otherwise;
        // photoFile is not set on this branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String imageFileName = timeStamp;
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        }else {
            StringBuffer fileName = new StringBuffer();
            fileName.append(FileUtils.getPicturesPath(activity))
                    .append(File.separator)
                    .append(System.currentTimeMillis())
                    .append(".jpg");
            // Older versions use a plain file named <pictures dir>/<millis>.jpg.
            photoFile = new File(fileName.toString());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // Android 7 and later hand the camera app a FileProvider content URI; the
                // authority is the package name plus ".fileprovider" and must match a provider the
                // app declares.
                photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
            }else{
                photoUri = Uri.fromFile(photoFile);
            }
        }
        return photoUri;
    }

    /**
     * Lets callers supply their own camera output URI to getPhotoFromCamera.
     */
    public interface OnMakePicFile {
        public Uri createPhotoUri(Activity activity);
    }

    /**
     * 裁剪结果保存为以 file:/// 开头的 Uri
     */
    private static void startUCrop(Activity activity, Uri sourceUri, int maxWidth, int maxHeight, int ratioX, int ratioY) {
        // The crop output is named by the current time in milliseconds, e.g. <pictures
        // dir>/<millis>.jpg.
        StringBuffer cfileName = new StringBuffer();
        cfileName.append(FileUtils.getOrCreatePicturesDir(activity))
                .append(File.separator)
                .append(System.currentTimeMillis())
                .append(".jpg");
        // Kept in cropUri so onActivityResult can turn it back into a file path.
        cropUri = Uri.parse(new StringBuffer("file:///").append(cfileName).toString());
        UCrop crop = UCrop.of(sourceUri, cropUri);
        //设置裁剪显示图片比例，不设置可由用户进行调节
        crop = crop.withAspectRatio(ratioX, ratioY);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        //设置裁剪页的按钮是否隐藏
        options.setHideBottomControls(true);
        //设置压缩质量
        options.setCompressionQuality(30);
        options.setMaxScaleMultiplier(3);
        options.setToolbarTitle("Cut");
        options.setCropGridStrokeWidth(2);
        options.setCropFrameStrokeWidth(2);
        options.setToolbarWidgetColor(Color.BLUE);
        options.setToolbarColor(Color.BLACK);
        options.setStatusBarColor(Color.BLACK);
        // Caps the result at width by height pixels from the current request, 300 by 450 by
        // default.
        options.withMaxResultSize(maxWidth, maxHeight);
        crop.withOptions(options);
        // UCrop's result returns to the activity with UCrop.REQUEST_CROP.
        crop.start(activity);
    }

    /**
     * Acts only on RESULT_OK. The returned path is non-null only when a crop finishes; uncropped
     * routes report to JS from saveBitmap, and crop launches report when the crop result comes
     * back.
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String resultPath = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CROP || requestCode == UCrop.REQUEST_CROP) {
                File file = new File(cropUri.getPath());
                Log.e("DLog", "exist: " + file.exists());
                resultPath = file.getAbsolutePath();
            } else if (requestCode == GET_BY_ALBUM) {
                try {
                    Uri originalUri = data.getData();        //获得图片的uri
                    // A missing data intent, a failed decode or a null bitmap reaching saveBitmap
                    // all end in this catch and are only logged.
                    if (cropEnabled) {
                        if (originalUri != null) {
                            startUCrop(activity, originalUri, width, height, aspectX, aspectY);
                        }
                    }else {
                        Bitmap bitmap = decodeBitmap(activity, originalUri);        //先得到bitmap图片
                        saveBitmap(activity, bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == GET_BY_CAMERA) {
                //  裁剪
                Uri sourceUri = photoUri;
                // The camera image is read from photoUri, which must still hold the URI set when
                // the capture started.
                if (cropEnabled) {
                    try {
                        startUCrop(activity, sourceUri, width, height, aspectX, aspectY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        saveBitmap(activity, decodeBitmap(activity, sourceUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Below Android 10 the capture is a plain file, so a media scan broadcast makes it
                // visible to the gallery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
                }
            }
        }

        if (resultPath != null) {
            // Calls the JS function with the path as its single string argument.
            Gugu.evalToJs(String.format("CallCocos.resultOfZhaopian(\"%s\")", resultPath));
        }
        return resultPath;
    }

    /**
     * Saves the bitmap as a quality-100 JPEG named <millis>.jpg in the Cocos2d-x writable path,
     * then sends the path to JS; on a file error it only logs, and JS receives nothing.
     */
    public static void saveBitmap(Activity activity, Bitmap bitmap) {
        String writablePath = Cocos2dxHelper.getWritablePath();
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(writablePath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            String imgPath = file.getPath();
            fos.flush();
            fos.close();
            Gugu.evalToJs(String.format("CallCocos.resultOfZhaopian(\"%s\")", imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * subsampling factor based on 480 for landscape or 800 for portrait. Returns null if the
     * dimensions cannot be read.
     */
    public static Bitmap decodeBitmap(Activity activity, Uri uri) throws FileNotFoundException, IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // BitmapFactory reports -1 when the stream cannot be decoded as an image.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;

        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // The factor is the truncated ratio, e.g. 4000x3000 gives 4000/480 = 8.33, so 8, and
        // 1080x1920 gives 1920/800 = 2.4, so 2; square images and images within the limits keep 1.
        if (originalWidth > originalHeight && originalWidth > ww) {
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        // The stream is reopened because the bounds pass consumed the first one.
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

}
