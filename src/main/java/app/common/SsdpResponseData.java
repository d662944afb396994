/*
 * Holder that pairs a response's header list with its SearchOptions; it has no behavior.
 */
package app.common;

import app.search.SearchOptions;

import java.util.ArrayList;

public final class SsdpResponseData {
    public ArrayList headers;
    public SearchOptions connection;
}
