/* Stand-in for the sign-in library's avatar source; the account screen here shows no avatars. */
package com.yandex.auth.ui.providers;

public interface AvatarProvider {
}
