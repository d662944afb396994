/*
 * Searches a header string for a parameter prefix and extracts the text that follows it, up to a
 * ';' that backslashes do not escape. Every match is unescaped, and the non-empty values are
 * collected in order. Only the first value is returned, or null when no match gives a terminated,
 * non-empty value.
 */
package app.form.state;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.client.result.ResultParser;

public abstract class HeaderParamParser extends ResultParser {

    public static final String[] EMPTY = new String[0];

    // Returns the first non-empty value following param and ended by an unescaped ';',
    // with backslash escapes removed, or null when there is none.
    public static String extractParamValue(String param, String header)
    {
        int length = header.length();
        List list = null;
        int i = 0;
        // Each outer pass looks for the next occurrence of param from i; i then moves past the
        // terminating ';', so the next match starts after the current value.
        while (i < length) {
            int begin = header.indexOf(param, i);
            if (begin < 0) {
                break;
            }
            begin += param.length();
            boolean pairIdx = true;
            i = begin;
            while (pairIdx) {
                int i1 = header.indexOf(';', i);
                // A value with no ';' after it is discarded; setting i to the end also ends the
                // outer loop.
                if (i1 < 0) {
                    i = header.length();
                    pairIdx = false;
                } else {
                    int n = 0;
                    // Count the backslashes right before the ';'. In a\;b; one backslash escapes
                    // the first ';', so the value runs on to the second. In a\\; the two
                    // backslashes pair up and the ';' ends the value.
                    for (i = i1 - 1; i >= 0 && header.charAt(i) == '\\'; i--) {
                        n++;
                    }
                    // An odd number of backslashes escapes the ';'
                    if (n % 2 != 0) {
                        // Resume the ';' search one character past the escaped one.
                        i = i1;
                        i1 = ++i;
                        continue;
                    }
                    if (list == null) {
                        list = new ArrayList(3);
                    }

                    String s = header.substring(begin, i1);
                    n = s.indexOf('\\');
                    if (n >= 0) {
                        int n2 = s.length();
                        // Unescaping drops each backslash and keeps the character after it
                        // literally, so x\;y becomes x;y and a doubled backslash becomes a single
                        // one.
                        StringBuilder sb = new StringBuilder(n2 - 1);
                        char[] array = s.toCharArray();
                        sb.append(array, 0, n);
                        boolean b = false;
                        for (i = n; i < n2; i++) {
                            n = s.charAt(i);
                            if (!b && n == '\\') {
                                b = true;
                            } else {
                                sb.append((char)n);
                                b = false;
                            }
                        }

                        s = sb.toString();
                    }
                    // An empty value, such as a ';' directly after param, is skipped, so a later
                    // match can still supply the result.
                    if (!s.isEmpty()) {
                        list.add(s);
                    }
                    i = i1 + 1;
                    pairIdx = false;
                }
            }
        }
        String[] pairs = null;
        if (list != null && !list.isEmpty()) {
            pairs = (String[])list.toArray(HeaderParamParser.EMPTY);
        }
        if (pairs == null) {
            return null;
        }

        return pairs[0];
    }
}
