/*
 * Stand-in for xUtils3's RequestParams: a URL with text and file parameters, sent as a multipart form.
 */
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final String uri;
    private final List<MultipartBody.Part> parts = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** This stand-in always sends a multipart form. */
    public void setMultipart(boolean multipart) {
    }

    public void addBodyParameter(String name, String value) {
        parts.add(MultipartBody.Part.createFormData(name, value));
    }

    public void addBodyParameter(String name, File file) {
        parts.add(MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file)));
    }

    public RequestBody toBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (MultipartBody.Part part : parts) {
            builder.addPart(part);
        }
        return builder.build();
    }
}
