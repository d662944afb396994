/*
 * Same scheme for IssueStatus: NEW through UNKNOWN map to case numbers 1 to 5, indexed by ordinal
 * and built once at class initialization.
 */
package app.chat;

import org.cyberix.android.iotapi.entity.support.ETicketStatus;

/** Ordinal lookup table for switching over issue statuses. */
public abstract class IssueStatusMapping {
    public static final int[] $SwitchMap$app$support$model$IssueStatus;

    static {
        int[] ordinals = new int[ETicketStatus.values().length];
        try {
            // A missing constant raises NoSuchFieldError only for its own slot, which stays 0 and
            // matches no case.
            ordinals[ETicketStatus.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ETicketStatus.IN_PROGRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ETicketStatus.FEEDBACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ETicketStatus.CLOSED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ETicketStatus.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$support$model$IssueStatus = ordinals;
    }
}
