/* Stand-in for the sign-in library's background command. */
package com.yandex.auth.sync.command;

public abstract class Command {

    public void execute() {
        onExecute();
    }

    public abstract void onExecute();
}
