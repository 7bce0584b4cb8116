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

    static class UploadResultCallback implements Callback.CommonCallback<String> {
        final String markType;

        UploadResultCallback(String str) {
            this.markType = str;
        }

        @Override
        public void onCancelled(Callback.CancelledException cancelledException) {
        }

        @Override
        public void onError(Throwable th, boolean z) {
            Log.d("upLoadFile", "========upLoadFile result " + th.toString());
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String str) {
            Gugu.evalToJs(String.format("CallCocos.resultOfSendFile(\"%s\",\"%s\")", FileUtils.encodeURIComponent(str), this.markType));
        }
    }

    public static void upFile(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            upLoadFile(jSONObject.getString("url"), jSONObject.getString("filePath"), jSONObject.getString("jsonData"), jSONObject.getString("mark"));
        } catch (Exception e) {
            Log.e("TAG", "=====  ERROR" + str + e.toString());
        }
    }

    // Encodes the same way as JavaScript's encodeURIComponent
    public static String encodeURIComponent(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException unused) {
            return str;
        }
    }

    public static File getOrCreatePicturesDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }
        return externalFilesDir;
    }

    public static String getPicturesPath(Context context) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        }
        return context.getCacheDir().getPath();
    }

    public static void upLoadFile2(String str, String str2, String str3, String str4, String str5) {
        UrlConfig.ROOT_URL = "https://api.gameserver.example/";
        RetrofitHttpUpLoad retrofitHttpUpLoad = RetrofitHttpUpLoad.getInstance();
        retrofitHttpUpLoad.clear();
        retrofitHttpUpLoad.addParameter("fileType", str3);
        retrofitHttpUpLoad.addParameter("businessName", str4);
        if (!StringUtil.isEmpty(str2)) {
            retrofitHttpUpLoad = retrofitHttpUpLoad.addParameter("file", new File(str2));
        }
        retrofitHttpUpLoad.addToEnqueue(retrofitHttpUpLoad.mHttpService.upLoadAgree(retrofitHttpUpLoad.bulider()), new RetrofitCallBack() {
            @Override
            public void onResponse(Response response, int i) {
                if (response.isSuccessful()) {
                    System.out.println("上传图片1成功: " + response.body());
                    System.out.println("上传图片2成功: " + response.message());
                    BaseBean baseBean = (BaseBean) response.body();
                    System.out.println("上传图片3成功: " + baseBean);
                    BaseBean.ResDataBean resData = baseBean.getResData();
                    System.out.println("上传图片4成功: " + resData);
                } else {
                    System.out.println("上传图片失败: " + response.code());
                }
            }

            @Override
            public void onFailure(Response response, int i) {
            }
        }, HttpStaticApi.HTTP_UPLOADIMAGE);
    }

    public static void upLoadFile(String str, String str2, String str3, String str4) {
        RequestParams requestParams = new RequestParams(str);
        requestParams.setMultipart(true);
        if (!str3.trim().isEmpty()) {
            try {
                JSONObject jSONObject = new JSONObject(str3);
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String valueOf = String.valueOf(keys.next());
                    requestParams.addBodyParameter(valueOf, jSONObject.get(valueOf).toString());
                }
            } catch (Exception e) {
                Log.e("upLoadFile", "=====  ERROR" + str3 + e.toString());
                return;
            }
        }
        requestParams.addBodyParameter("file", new File(str2));
        x.http().post(requestParams, new UploadResultCallback(str4));
    }
}
