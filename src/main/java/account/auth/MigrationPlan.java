/*
 * Result of MigrationPlanner.planMigration: accounts to remove, and legacy accounts kept. equals
 * and hashCode compare both lists by content and order, so plans built from the same input compare
 * equal. toString labels the second list keptLegacyWithAuthenticator.
 */
package account.auth;

import java.util.ArrayList;

/**
 * Accounts to remove and legacy accounts that are kept.
 */
public final class MigrationPlan {
    public final ArrayList removals;
    public final ArrayList keptLegacy;

    /**
     * Both lists are stored as given, so later changes to them also change this plan.
     */
    public MigrationPlan(ArrayList removals, ArrayList keptLegacy) {
        this.removals = removals;
        this.keptLegacy = keptLegacy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MigrationPlan)) return false;
        MigrationPlan o = (MigrationPlan) other;
        return this.removals.equals(o.removals)
            && this.keptLegacy.equals(o.keptLegacy);
    }

    @Override
    public int hashCode() {
        int h = removals.hashCode();
        h = 31 * h + keptLegacy.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MigrationPlan(remove=" + removals
            + ", keptLegacyWithAuthenticator=" + keptLegacy + ")";
    }
}
