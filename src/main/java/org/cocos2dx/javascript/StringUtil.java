/*
 * Treats a null or zero-length string as empty; spaces are not.
 */
package org.cocos2dx.javascript;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
