/* Stand-in for the sign-in library's synced account database; accounts here are kept by
   YandexAccountManager. */
package com.yandex.auth.sync.database;

public class AccountDatabase {
}
