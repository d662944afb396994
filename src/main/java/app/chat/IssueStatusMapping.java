/*
 * Same scheme for IssueStatus: NEW through UNKNOWN map to case numbers 1 to 5, indexed by ordinal
 * and built once at class initialization.
 */
package app.chat;

import app.support.model.IssueStatus;

/** Ordinal lookup table for switching over issue statuses. */
public abstract class IssueStatusMapping {
    public static final int[] $SwitchMap$app$support$model$IssueStatus;

    static {
        int[] ordinals = new int[IssueStatus.values().length];
        try {
            // A missing constant raises NoSuchFieldError only for its own slot, which stays 0 and
            // matches no case.
            ordinals[IssueStatus.NEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[IssueStatus.IN_PROGRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[IssueStatus.FEEDBACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[IssueStatus.CLOSED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[IssueStatus.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$support$model$IssueStatus = ordinals;
    }
}
