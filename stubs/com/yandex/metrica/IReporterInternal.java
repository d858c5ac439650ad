/* Stand-in for the analytics SDK's per-key reporter, as the library trackers use it. */
package com.yandex.metrica;

import java.util.Map;

public interface IReporterInternal {
    void setMaxReportsCount(int count);

    void onResumeSession();

    void onPauseSession();

    void reportEvent(String eventName);

    void reportEvent(String eventName, Map<String, Object> attributes);

    void setUserInfo(UserInfo userInfo);

    void reportUserInfoEvent(UserInfo userInfo);

    void putAppEnvironmentValue(String key, String value);
}
