/* Stand-in for the sign-in library's remote config update; there is no config server here. */
package com.yandex.auth.config;

import com.yandex.auth.AmConfig;
import com.yandex.auth.sync.command.Command;

public class ConfigUpdateCommand extends Command {

    public ConfigUpdateCommand(AmConfig config) {
    }

    @Override
    public void onExecute() {
    }
}
