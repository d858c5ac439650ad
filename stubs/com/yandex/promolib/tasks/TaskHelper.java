/* Stand-in for the banner library's task runner: one CampaignTask at a time; a banner it finds is
   sent to the result receiver with result code 2 and the destination package as "DST_PKG". */
package com.yandex.promolib.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.yandex.promolib.service.BoundItem;

public class TaskHelper implements TaskExecutable {
    private ResultReceiver mReceiver;
    private CampaignTask mTask;

    public TaskHelper(Context context) {
    }

    public synchronized void setReceiver(ResultReceiver receiver) {
        mReceiver = receiver;
    }

    /** Ignored while a task is still running or when there is no bound app. */
    public synchronized void addSturtUpTask(BoundItem application) {
        if (application != null && (mTask == null || !mTask.isAlive())) {
            mTask = new CampaignTask(application, this);
            mTask.start();
        }
    }

    public synchronized void kill() {
        if (mTask != null) {
            mTask.kill();
        }
    }

    @Override
    public synchronized void onPostExecute(CampaignTask task, boolean isSucceeded) {
        if (isSucceeded && mReceiver != null) {
            Bundle result = new Bundle(task.getResultBanner().getData());
            result.putString("DST_PKG", task.getDestinationPkg());
            mReceiver.send(2, result);
        }
    }
}
