/* Stand-in for the banner library's network subtask base: the URL to fetch and what came back. An
   attempt is complete once the server answered 200. */
package com.yandex.promolib.tasks;

import com.yandex.promolib.service.BoundItem;

abstract class BaseNetworkSubTask {
    protected final SubTaskConfiguration mSubTaskConfiguration;
    protected final BoundItem mApplication;
    private int mHttpResponseCode;
    private byte[] mHttpResponseData;

    BaseNetworkSubTask(SubTaskConfiguration subTaskCfg, BoundItem application) {
        mSubTaskConfiguration = subTaskCfg;
        mApplication = application;
    }

    public abstract boolean runTask();

    protected abstract String getUrl();

    protected boolean isCancelled() {
        return mSubTaskConfiguration.mCancelled;
    }

    protected boolean prepareTask() {
        return true;
    }

    protected boolean finishTask() {
        return 200 == mHttpResponseCode;
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    protected void setHttpResponseCode(int code) {
        mHttpResponseCode = code;
    }

    public byte[] getHttpResponseData() {
        return mHttpResponseData;
    }

    protected void setHttpResponseData(byte[] data) {
        mHttpResponseData = data;
    }
}
