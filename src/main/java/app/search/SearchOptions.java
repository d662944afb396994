/*
 * Timing of an SSDP search: how long to wait for answers and how often to send the request again.
 */
package app.search;

public final class SearchOptions {
    public int responseTimeout;
    public long delayBetweenRequests;
}
