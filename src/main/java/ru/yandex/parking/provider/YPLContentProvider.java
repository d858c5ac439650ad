/*
 * Subclasses the promo library's content provider without adding or overriding anything.
 */
package ru.yandex.parking.provider;

public class YPLContentProvider extends com.yandex.promolib.contentprovider.YPLContentProvider {

}
