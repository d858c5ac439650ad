/*
 * Validates and normalises car licence plates of nine positions: a letter, three digits, two
 * letters, and a region of two or three digits. PATTERNS holds one pattern per position and drives
 * isPrefixValid, isValid and isDigitNext. format converts Latin lookalike letters through
 * LATIN_2_CYRILLIC_MAP and splits off the region with a space.
 */
package ru.yandex.parking.util;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Plates {
    private static final String DIGIT_REGEXP = "\\d";
    /**
     * Allowed letters are Latin capitals followed by escaped equivalents; CASE_INSENSITIVE below
     * also accepts lowercase Latin letters.
     */
    private static final String VALID_LETTER_REGEXP = "[ABEKMHOPCTYXC\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425\u0421]";
    /**
     * Position in the plate where the region number starts.
     */
    public static final int REGION_START_POSITION = 6;

    public static final Map<Character, Character> LATIN_2_CYRILLIC_MAP = generateLatin2CyrillicMap();

    private static final Pattern DIGIT_PATTERN = Pattern.compile(DIGIT_REGEXP, Pattern.CASE_INSENSITIVE);
    private static final Pattern VALID_LETTER_PATTERN = Pattern.compile(VALID_LETTER_REGEXP, Pattern.CASE_INSENSITIVE);
    private static final Pattern[] PATTERNS = new Pattern[] { VALID_LETTER_PATTERN, DIGIT_PATTERN, DIGIT_PATTERN, DIGIT_PATTERN,
            VALID_LETTER_PATTERN, VALID_LETTER_PATTERN, DIGIT_PATTERN, DIGIT_PATTERN, DIGIT_PATTERN };

    public static final int PLATE_LENGTH = PATTERNS.length;

    /**
     * Keys are lowercase Latin letters, because format lowercases each character before the
     * lookup.
     */
    public static Map<Character, Character> generateLatin2CyrillicMap() {
        final Map<Character, Character> result = Colls.newHashMap();
        
        result.put('a', '\u0430');
        result.put('b', '\u0432');
        result.put('e', '\u0435');
        result.put('k', '\u043a');
        result.put('m', '\u043c');
        result.put('h', '\u043d');
        result.put('o', '\u043e');
        result.put('p', '\u0440');
        result.put('c', '\u0441');
        result.put('t', '\u0442');
        result.put('y', '\u0443');
        result.put('x', '\u0445');
        result.put('c', '\u0441');

        return result;
    }

    public static String format(final String plate) {
        final StringBuilder builder = new StringBuilder();
        // Spaces are removed first, so REGION_START_POSITION counts characters of the bare plate;
        // the space is inserted only when the plate is longer than six characters.
        final String s = plate.replaceAll(" ", "");
        for (int i = 0; i < s.length(); i++) {
            final char character = Character.toLowerCase(s.charAt(i));
            if (REGION_START_POSITION == i) {
                builder.append(" ");
            }
            if (LATIN_2_CYRILLIC_MAP.containsKey(character)) {
                builder.append(LATIN_2_CYRILLIC_MAP.get(character));
            } else {
                builder.append(character);
            }
        }

        // The result is uppercased in the default locale; for example, a123bc77 gives the six
        // mapped characters, a space, then 77.
        return builder.toString().toUpperCase();
    }

    public static String cleanFormat(String plate) {
        return !Strs.isNullOrEmpty(plate) ? plate.replaceAll(" ", "").toLowerCase(Locale.getDefault()) : plate;
    }

    /**
     * Checks each typed character against the pattern for its position. Empty input passes and
     * more than nine characters fails; a123 passes, while a12b fails at index 3.
     */
    public static boolean isPrefixValid(final String plates) {
        if (!plates.isEmpty()) {
            if (plates.length() > PATTERNS.length) {
                return false;
            }
            StringBuilder stringBuilder = new StringBuilder(plates);
            for (int i = 0; i < plates.length(); i++) {
                Character c = stringBuilder.charAt(i);
                if (!PATTERNS[i].matcher(c.toString()).matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isValid(String plates) {
        // Accepts only 8 or 9 characters, that is a two- or three-digit region, and then checks
        // every position.
        return plates.length() >= PATTERNS.length - 1 ? isPrefixValid(plates) : false;
    }

    public static boolean isDigitNext(String value) {
        int length = value.length();
        // True when the next character to type should be a digit: length 1 points at position 1, a
        // digit, and length 4 at a letter. Pattern has no value equality, so this compares
        // identity and relies on every digit slot sharing DIGIT_PATTERN.
        return PATTERNS.length > length && length > 0 ? DIGIT_PATTERN.equals(PATTERNS[length]): false;
    }
}
