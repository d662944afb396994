/*
 * Failure action that records the SetupStage where setup stopped; equality compares that stage by
 * identity.
 */
package app.wizard.flow;

import app.helpers.AppHelper;

public final class SetupFailure extends AppHelper {
    public final SetupStage onStage;

    public SetupFailure(SetupStage setupStage) {
        this.onStage = setupStage;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SetupFailure) && this.onStage == ((SetupFailure) obj).onStage;
    }

    public final int hashCode() {
        SetupStage setupStage = this.onStage;
        // The constructor does not check onStage, so it may be null. Null hashes to 0, so two
        // failures with no stage still hash alike.
        if (setupStage == null) {
            return 0;
        }
        return setupStage.hashCode();
    }

    public final String toString() {
        return "Failure(onStage=" + this.onStage + ")";
    }
}
