/*
 * Records "3304" as the previous version in the "am_startup_data" preferences; AmInitializer
 * compares this value on startup to decide whether to update the config again.
 */
package com.yandex.auth.ob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.yandex.auth.sync.command.ListenableCommand;

final class StartupVersionCommand extends ListenableCommand {
    private Context context;

    StartupVersionCommand(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onExecute() {
        super.onExecute();
        SharedPreferences.Editor editor = context.getSharedPreferences("am_startup_data", Context.MODE_PRIVATE).edit();
        editor.putString("previous_version", "3304");
        // apply exists only above FROYO, so older systems fall back to the synchronous commit.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
