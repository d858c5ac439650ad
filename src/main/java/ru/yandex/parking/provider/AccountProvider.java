/*
 * Subclasses the auth library's sync account provider without adding or overriding anything.
 */
package ru.yandex.parking.provider;

public class AccountProvider extends com.yandex.auth.sync.AccountProvider {

}
