/*
 * Formats an int zero-padded to at least two digits. One StringBuilder and one Formatter are
 * reused across calls, and the Formatter is rebuilt only when the default locale's zero digit
 * changes.
 */
package app.ui;

import java.text.DecimalFormatSymbols;
import java.util.Formatter;
import java.util.Locale;

public final class TwoDigitFormatter implements LabelFormatter {
    public final StringBuilder builder;
    public final Object[] formatArgs;
    public Formatter formatter;
    public char zeroDigit;

    public TwoDigitFormatter() {
        StringBuilder sb = new StringBuilder();
        this.builder = sb;
        this.formatArgs = new Object[1];
        Locale locale = Locale.getDefault();
        this.formatter = new Formatter(sb, locale);
        this.zeroDigit = new DecimalFormatSymbols(locale).getZeroDigit();
    }

    @Override
    public final String formatLabel(int value) {
        Locale locale = Locale.getDefault();
        char currentZeroDigit = this.zeroDigit;
        char zeroDigit = new DecimalFormatSymbols(locale).getZeroDigit();
        StringBuilder sb = this.builder;
        // A changed zero digit is the only sign of a locale switch checked here; a new locale with
        // the same zero digit keeps the old Formatter.
        if (currentZeroDigit != zeroDigit) {
            this.formatter = new Formatter(sb, locale);
            this.zeroDigit = new DecimalFormatSymbols(locale).getZeroDigit();
        }
        this.formatArgs[0] = Integer.valueOf(value);
        // The Formatter appends to the shared builder, so it is cleared first; otherwise labels
        // would pile up. 7 gives "07" and 123 gives "123".
        sb.delete(0, sb.length());
        this.formatter.format("%02d", this.formatArgs);
        // The returned String is a copy of the builder's text, so later calls do not change it.
        return this.formatter.toString();
    }
}
