/* Stand-in for the sign-in library's command runner. The commands here are all quick, so they run
   in order on the caller's thread. */
package com.yandex.auth.async;

import com.yandex.auth.sync.command.Command;

import java.util.List;

public final class CommandExecutor {
    private static final CommandExecutor sInstance = new CommandExecutor();

    private CommandExecutor() {
    }

    public static CommandExecutor getInstance() {
        return sInstance;
    }

    public void execute(List<Command> commands) {
        for (Command command : commands) {
            command.execute();
        }
    }
}
