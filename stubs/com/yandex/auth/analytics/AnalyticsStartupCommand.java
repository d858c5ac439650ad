/* Stand-in for the sign-in library's startup report; nothing is reported. */
package com.yandex.auth.analytics;

import com.yandex.auth.sync.command.Command;

public class AnalyticsStartupCommand extends Command {

    @Override
    public void onExecute() {
    }
}
