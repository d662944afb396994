/*
 * Matcher filter whose base value comes from the caller; value starts null.
 */
package filter;

/**
 * Filter holding a string value.
 */
public final class ValueFilter extends FilterBase implements FilterMatcher {
    public String value;

    public ValueFilter(int i) {
        super(i);
    }
}
