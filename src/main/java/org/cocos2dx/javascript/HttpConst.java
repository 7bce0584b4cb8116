/*
 * Holds a single success-status constant, kept as a string rather than a number.
 */
package org.cocos2dx.javascript;

public class HttpConst {
    public static final String STATUS_SUC = "1";
}
