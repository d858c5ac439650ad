/* Stand-in for the sign-in library's command that tells a listener when it has run. */
package com.yandex.auth.sync.command;

public class ListenableCommand extends Command {
    private final Listener mListener;

    public ListenableCommand(Listener listener) {
        mListener = listener;
    }

    @Override
    public void execute() {
        super.execute();
        if (mListener != null) {
            mListener.onCommandExecuted(this);
        }
    }

    @Override
    public void onExecute() {
    }

    public interface Listener {
        void onCommandExecuted(Command command);
    }
}
