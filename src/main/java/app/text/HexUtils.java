/*
 * Fills a static table once, when the class loads, so any byte can be turned into two lowercase
 * hex characters with one array read and no string building.
 */
package app.text;

// Maps each byte to its two lowercase hex digits: the high digit in bits 8-15, the low digit in bits 0-7.
// The remaining tables are built but not kept.
public abstract class HexUtils {
    public static final int[] HEX_LOWER_TABLE = new int[256];

    static {
        int upperDigit = 0;
        for (int value = 0; value < 256; value++) {
            // For example, value 175 gives high nibble 10 ('a', 97) and low nibble 15 ('f', 102).
            // The entry is (97 << 8) | 102, which is 0x6166.
            HEX_LOWER_TABLE[value] = ("0123456789abcdef".charAt(value >> 4) << '\b') | "0123456789abcdef".charAt(value & 15);
        }
        int[] upperTable = new int[256];
        for (int value = 0; value < 256; value++) {
            upperTable[value] = ("0123456789ABCDEF".charAt(value >> 4) << '\b') | "0123456789ABCDEF".charAt(value & 15);
        }
        int[] digitValues = new int[256];
        // In these lookups every non-hex character maps to -1, and both upper and lower case
        // letters map to the same digit value.
        for (int c = 0; c < 256; c++) {
            digitValues[c] = -1;
        }
        int lowerValue = 0;
        for (int index = 0; index < "0123456789abcdef".length(); index++) {
            digitValues["0123456789abcdef".charAt(index)] = lowerValue;
            lowerValue++;
        }
        int upperValue = 0;
        for (int index = 0; index < "0123456789ABCDEF".length(); index++) {
            digitValues["0123456789ABCDEF".charAt(index)] = upperValue;
            upperValue++;
        }
        long[] longDigitValues = new long[256];
        for (int c = 0; c < 256; c++) {
            longDigitValues[c] = -1;
        }
        int longLowerValue = 0;
        for (int index = 0; index < "0123456789abcdef".length(); index++) {
            longDigitValues["0123456789abcdef".charAt(index)] = longLowerValue;
            longLowerValue++;
        }
        while (true) {
            long digitValue = upperDigit;
            if (upperDigit < "0123456789ABCDEF".length()) {
                longDigitValues["0123456789ABCDEF".charAt(upperDigit)] = digitValue;
                upperDigit++;
            } else {
                break;
            }
        }
    }
}
