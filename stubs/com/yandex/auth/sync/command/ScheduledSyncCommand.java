/* Stand-in for the sign-in library's scheduled account sync; accounts live only on this device. */
package com.yandex.auth.sync.command;

public class ScheduledSyncCommand extends ListenableCommand {

    public ScheduledSyncCommand(Listener listener) {
        super(listener);
    }
}
