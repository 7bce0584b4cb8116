/*
 * Stand-in for xUtils3 (org.xutils, not served): only what the project calls. Its HTTP client
 * hands on to OkHttp, see HttpManager.
 */
package org.xutils;

import android.app.Application;

public final class x {
    private static final HttpManager http = new HttpManager();

    public static HttpManager http() {
        return http;
    }

    public static class Ext {
        /** xUtils keeps the app for its caches; this stand-in has none. */
        public static void init(Application application) {
        }
    }
}
