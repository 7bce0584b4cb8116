/*
 * Stand-in for the Cocos2d-x engine's JS bridge. There is no JS engine here: each script the game
 * would run is printed to standard output on a line of its own.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println(script);
        return 0;
    }
}
