/* Stand-in for the sign-in library's session store; sessions are not kept apart from accounts
   here. */
package com.yandex.auth.ob;

public class SessionStore {
}
