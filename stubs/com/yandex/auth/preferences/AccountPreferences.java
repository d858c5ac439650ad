/* Stand-in for the sign-in library's account preferences: a primary and a secondary store. */
package com.yandex.auth.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public interface AccountPreferences {

    boolean isCurrentAccountUsing();

    Editor edit(Context context);

    /** Edits both stores at once; apply() applies both. */
    class Editor {
        public final SharedPreferences.Editor primary;
        public final SharedPreferences.Editor secondary;

        public Editor(SharedPreferences.Editor primary, SharedPreferences.Editor secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }

        public Editor setCurrentAccountName(String name) {
            primary.putString("current_account_name", name);
            secondary.putString("current_account_name", name);
            return this;
        }

        public void apply() {
            primary.apply();
            secondary.apply();
        }
    }
}
