/* Stand-in for the analytics SDK's user description: holds what it is given. */
package com.yandex.metrica;

import java.util.Map;

public class UserInfo {
    private String mUserId;
    private String mType;
    private Map<String, String> mOptions;

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setOptions(Map<String, String> options) {
        mOptions = options;
    }
}
