/*
 * Matcher filter built with base value 0, whose pattern starts as "*".
 */
package filter;

/**
 * Filter whose pattern defaults to the wildcard "*".
 */
public final class WildcardFilter extends FilterBase implements FilterMatcher {
    public String pattern = "*";

    public WildcardFilter() {
        super(0);
    }
}
