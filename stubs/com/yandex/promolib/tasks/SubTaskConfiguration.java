/* Stand-in for the banner library's state shared by the subtasks of one CampaignTask: the cancel
   flag and the lock retry waits use. */
package com.yandex.promolib.tasks;

final class SubTaskConfiguration {
    volatile boolean mCancelled;
    final Object mSync = new Object();
}
