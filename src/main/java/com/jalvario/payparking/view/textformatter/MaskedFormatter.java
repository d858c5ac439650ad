package com.jalvario.payparking.view.textformatter;

/**
 * Lays the digits of a text into a mask: each '#' takes the next digit, any other mask character
 * is copied as it is. Literals after the last digit are left out, so a separator can be deleted.
 * For example the mask "##/##" turns "1225" into "12/25" and "1" into "1".
 */
public class MaskedFormatter {

    private static final char DIGIT = '#';

    private String mask;
    private String unMaskedString = "";

    public MaskedFormatter(String mask) {
        this.mask = mask;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    /**
     * The digits placed by the last valueToString call; digits beyond the mask are dropped.
     */
    public String getUnMaskedString() {
        return unMaskedString;
    }

    public String valueToString(CharSequence value) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i))) {
                digits.append(value.charAt(i));
            }
        }
        StringBuilder result = new StringBuilder();
        int used = 0;
        for (int i = 0; i < mask.length() && used < digits.length(); i++) {
            char m = mask.charAt(i);
            result.append(m == DIGIT ? digits.charAt(used++) : m);
        }
        unMaskedString = digits.substring(0, used);
        return result.toString();
    }
}
