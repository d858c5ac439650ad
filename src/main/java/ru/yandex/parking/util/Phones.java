/*
 * Wraps libphonenumber to check and pretty-print phone numbers, treating numbers without a country
 * code as Russian.
 */
package ru.yandex.parking.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class Phones {

    public static final String DEFAULT_REGION = "RU";

    /**
     * Unparseable or invalid numbers come back unchanged; a valid one such as 89123456789 comes
     * back in international format, +7 912 345-67-89.
     */
    public static String formatNumber(String phoneNumber) {
        String formatedNumber = phoneNumber;
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phNumberProto;
        try {
            phNumberProto = phoneUtil.parse(formatedNumber, DEFAULT_REGION);
        } catch (NumberParseException e) {
            return formatedNumber;
        }

        final boolean isValid = phoneUtil.isValidNumber(phNumberProto);
        if (isValid) {
            formatedNumber = phoneUtil.format(phNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } 
        return formatedNumber;
    }

    /**
     * Same parse as formatNumber, but a parse failure gives false instead of the input.
     */
    public static boolean isValidNumber(String phoneNumber) {
        String formatedNumber = phoneNumber;
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phNumberProto;
        try {
            phNumberProto = phoneUtil.parse(formatedNumber, DEFAULT_REGION);
        } catch (NumberParseException e) {
            return false;
        }

        return phoneUtil.isValidNumber(phNumberProto);
    }

    /**
     * Strips only spaces and hyphens, so +7 912 345-67-89 becomes +79123456789, while parentheses
     * stay; a null argument throws.
     */
    public static String unformatNumber(String formattedNumber) {
        return formattedNumber.replaceAll(" ", "").replaceAll("-", "");
    }
}
