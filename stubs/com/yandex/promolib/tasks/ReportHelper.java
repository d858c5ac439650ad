/* Stand-in for the banner library's report sender: banner reports are not sent anywhere here and
   are dropped. */
package com.yandex.promolib.tasks;

import android.content.Context;
import android.os.Bundle;

import com.yandex.promolib.service.BoundItem;

public class ReportHelper {

    public ReportHelper(Context context) {
    }

    public void addReport(BoundItem application, Bundle report) {
    }

    public void kill() {
    }
}
