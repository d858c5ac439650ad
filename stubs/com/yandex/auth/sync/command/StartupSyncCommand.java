/* Stand-in for the sign-in library's startup account sync; accounts live only on this device. */
package com.yandex.auth.sync.command;

public class StartupSyncCommand extends Command {

    @Override
    public void onExecute() {
    }
}
