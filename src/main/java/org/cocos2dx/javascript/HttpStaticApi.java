/*
 * Holds the numeric request id that upLoadFile2 passes with its Retrofit upload.
 */
package org.cocos2dx.javascript;

public class HttpStaticApi {
    public static final int HTTP_UPLOADIMAGE = 21007;
}
