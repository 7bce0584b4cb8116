/*
 * Bridges file uploads between the JavaScript game layer and HTTP. upFile takes a JSON string
 * holding url, filePath, jsonData and mark, and upLoadFile posts a multipart request through
 * xUtils. UploadResultCallback then reports the response body back into JavaScript through
 * Gugu.evalToJs, tagged with the mark. upLoadFile2 is a second upload route over Retrofit that
 * only prints its outcome. The remaining helpers encode text for embedding in a script and locate
 * the app's pictures directory.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Response;

public final class FileUtils {

    /**
     * Holds the caller's mark so the JavaScript side can tell which upload a result belongs to;
     * errors are only logged and never reach JavaScript.
     */
    static class UploadResultCallback implements Callback.CommonCallback<String> {
        final String markType;

        UploadResultCallback(String markType) {
            this.markType = markType;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.d("upLoadFile", "========upLoadFile result " + ex.toString());
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String result) {
            // The result is percent-encoded before being placed inside double quotes, so quotes or
            // backslashes in the response body cannot break the generated script string.
            Gugu.evalToJs(String.format("CallCocos.resultOfSendFile(\"%s\",\"%s\")", FileUtils.encodeURIComponent(result), this.markType));
        }
    }

    /**
     * A missing key or malformed JSON is caught and logged, so nothing is uploaded and no callback
     * reaches JavaScript.
     */
    public static void upFile(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            upLoadFile(jsonObj.getString("url"), jsonObj.getString("filePath"), jsonObj.getString("jsonData"), jsonObj.getString("mark"));
        } catch (Exception e) {
            Log.e("TAG", "=====  ERROR" + json + e.toString());
        }
    }

    // Encodes the same way as JavaScript's encodeURIComponent
    public static String encodeURIComponent(String text) {
        try {
            // URLEncoder follows form encoding, so its output is adjusted: a space becomes %20
            // instead of +, and ! ' ( ) ~ are restored. For example, "a b!" encodes to a+b%21,
            // which becomes a%20b!.
            return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback, which returns the
            // raw text, is not expected to run.
            return text;
        }
    }

    /**
     * Creates only the last path segment with mkdir, and returns the directory whether or not
     * creation succeeded.
     */
    public static File getOrCreatePicturesDir(Context context) {
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists()) {
            picturesDir.mkdir();
        }
        return picturesDir;
    }

    /**
     * Falls back to the internal cache directory when external storage is not mounted, so callers
     * get a path in either case.
     */
    public static String getPicturesPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        }
        return context.getCacheDir().getPath();
    }

    /**
     * Sets the base URL on UrlConfig before the client is obtained and clears its parameters
     * before adding this request's fields. The file part is added only for a non-empty path, and
     * the response is only printed, never passed to JavaScript.
     */
    public static void upLoadFile2(String str, String filePath, String fileType, String businessName, String str5) {
        UrlConfig.ROOT_URL = "https://api.gameserver.example/";
        RetrofitHttpUpLoad retrofitHttpUpLoad = RetrofitHttpUpLoad.getInstance();
        retrofitHttpUpLoad.clear();
        retrofitHttpUpLoad.addParameter("fileType", fileType);
        retrofitHttpUpLoad.addParameter("businessName", businessName);
        if (!StringUtil.isEmpty(filePath)) {
            retrofitHttpUpLoad = retrofitHttpUpLoad.addParameter("file", new File(filePath));
        }
        retrofitHttpUpLoad.addToEnqueue(retrofitHttpUpLoad.mHttpService.upLoadAgree(retrofitHttpUpLoad.build()), new RetrofitCallBack<BaseBean>() {
            @Override
            public void onResponse(Response<BaseBean> response, int taskId) {
                if (response.isSuccessful()) {
                    System.out.println("上传图片1成功: " + response.body());
                    System.out.println("上传图片2成功: " + response.message());
                    BaseBean baseBean = response.body();
                    System.out.println("上传图片3成功: " + baseBean);
                    BaseBean.ResDataBean resData = baseBean.getResData();
                    System.out.println("上传图片4成功: " + resData);
                } else {
                    System.out.println("上传图片失败: " + response.code());
                }
            }

            @Override
            public void onFailure(Response<BaseBean> response, int taskId) {
            }
        }, HttpStaticApi.HTTP_UPLOADIMAGE);
    }

    /**
     * Each top-level field of jsonData becomes a text body part through its toString, so nested
     * objects are sent as JSON text. A blank jsonData skips this step, while unparsable jsonData
     * aborts the upload with only a log entry.
     */
    public static void upLoadFile(String url, String filePath, String jsonData, String mark) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        if (!jsonData.trim().isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    requestParams.addBodyParameter(key, jsonObj.get(key).toString());
                }
            } catch (Exception e) {
                Log.e("upLoadFile", "=====  ERROR" + jsonData + e.toString());
                return;
            }
        }
        // The file part is added after the fields whether or not the file exists; the callback
        // receives the mark so it can echo it back.
        requestParams.addBodyParameter("file", new File(filePath));
        x.http().post(requestParams, new UploadResultCallback(mark));
    }
}
