/*
 * Holds the state of a device-adding flow: which screen is shown, whether checks are restored on
 * start, and whether the device was confirmed. Equality, hashing and the text form all cover
 * exactly these three fields.
 */
package app.wizard.flow;

import strings.StringFormatter;

public final class AddingProcessState {
    public boolean deviceConfirmed;
    public ScreenState screenState;
    public boolean shouldRestoreChecksOnStart;

    /**
     * True only while the screen is ADDING; both COMPLETING and FAILED give false.
     */
    public final boolean isAdding() {
        return this.screenState == ScreenState.ADDING;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AddingProcessState) {
            AddingProcessState addingProcessState = (AddingProcessState) obj;
            return this.screenState == addingProcessState.screenState && this.shouldRestoreChecksOnStart == addingProcessState.shouldRestoreChecksOnStart && this.deviceConfirmed == addingProcessState.deviceConfirmed;
        }
        return false;
    }

    public final int hashCode() {
        // screenState must be non-null here because its hashCode is called directly. equals
        // compares it by identity, which matches enum equality.
        return Boolean.hashCode(this.deviceConfirmed) + StringFormatter.hashBoolean(this.screenState.hashCode() * 31, 31, this.shouldRestoreChecksOnStart);
    }

    public final String toString() {
        ScreenState screenState = this.screenState;
        boolean restoreChecks = this.shouldRestoreChecksOnStart;
        boolean confirmed = this.deviceConfirmed;
        StringBuilder sb = new StringBuilder("AddingProcessState(screenState=");
        sb.append(screenState);
        sb.append(", shouldRestoreChecksOnStart=");
        sb.append(restoreChecks);
        sb.append(", deviceConfirmed=");
        return StringFormatter.appendBooleanSuffix(sb, confirmed, ")");
    }
}
