/*
 * Orders five kinds of values by a numeric key that the kind selects, so one class serves several
 * sorted lists. Kinds 0 to 3 cast both arguments to a specific type and compare start times or
 * enqueue sequences, and every other kind treats both arguments as strings.
 */
package app.camera2;

import app.camera.util2.AppUiUtils;
import app.helpers.AppHelper;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    public final int compare(Object left, Object right) {
        // If the arguments do not match the type expected for the kind, the casts throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ArchiveCellUi second = (ArchiveCellUi)right;
                ArchiveCellUi first = (ArchiveCellUi)left;
                // Both times are normalized first and then passed in reversed order, second before
                // first, so kind 0 sorts opposite to kinds 1 to 3.
                return ComparisonsKt.compareValues(AppHelper.normalizeToMicros(second.getStartTime()), AppHelper.normalizeToMicros(first.getStartTime()));
            case 1:
                ArchiveEventRecord leftEvent = (ArchiveEventRecord)left;
                ArchiveEventRecord rightEvent = (ArchiveEventRecord)right;
                return ComparisonsKt.compareValues(leftEvent.getStartTime(), rightEvent.getStartTime());
            case 2:
                ArchiveRange leftRange = (ArchiveRange)left;
                ArchiveRange rightRange = (ArchiveRange)right;
                return ComparisonsKt.compareValues(leftRange.getStartTime(), rightRange.getStartTime());
            case 3:
                QueuedDownload leftDl = (QueuedDownload)left;
                QueuedDownload rightDl = (QueuedDownload)right;
                return ComparisonsKt.compareValues(leftDl.getEnqueueSeq(), rightDl.getEnqueueSeq());
            default:
                // Any kind outside 0 to 3, for example 7, lands here and compares the leading
                // integers parsed from the two strings.
                String leftTime = (String)left;
                String rightTime = (String)right;
                return ComparisonsKt.compareValues(AppUiUtils.parseLeadingInt(leftTime), AppUiUtils.parseLeadingInt(rightTime));
        }
    }
}
