package org.cocos2dx.javascript;

/**
 * The upload's answer as Gson reads it; status is HttpConst.STATUS_SUC on success.
 */
public class BaseBean {
    String status;
    ResDataBean resData;

    public ResDataBean getResData() {
        return resData;
    }

    public static class ResDataBean {
    }
}
