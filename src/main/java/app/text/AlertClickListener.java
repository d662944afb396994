/*
 * Result of a regular expression match, read through the matcher that made it; MatchGroupList
 * lists its groups.
 */
package app.text;

import java.util.regex.Matcher;

public final class AlertClickListener {
    public final Matcher regexMatcher;

    public AlertClickListener(Matcher regexMatcher) {
        this.regexMatcher = regexMatcher;
    }
}
