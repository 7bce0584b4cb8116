/*
 * Holds the root URL in a public static field that any code may reassign.
 */
package org.cocos2dx.javascript;

public class UrlConfig {
    public static String ROOT_URL = "";
}
