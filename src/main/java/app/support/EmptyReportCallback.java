/*
 * Single shared ReportCallback instance that declares no members of its own.
 */
package app.support;

public final class EmptyReportCallback implements ReportCallback {
    public static final EmptyReportCallback INSTANCE = new EmptyReportCallback();

}
