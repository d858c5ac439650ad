/* Stand-in for the banner library's callback of a finished CampaignTask. */
package com.yandex.promolib.tasks;

public interface TaskExecutable {
    void onPostExecute(CampaignTask task, boolean isSucceeded);
}
