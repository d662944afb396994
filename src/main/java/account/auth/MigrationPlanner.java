/*
 * Builds a MigrationPlan from a list of ExistingAccount objects. Every account whose type exactly
 * matches one of the two package names goes into removals, in input order and with duplicates
 * kept. keptLegacy is always empty, and an empty input gives two empty lists.
 */
package account.auth;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.Set;

public abstract class MigrationPlanner {

    /**
     * Compared by exact string match with each account's type.
     */
    public static final Set trustedPackages =
        ArraysKt.toSet(new String[]{
                "org.cyberix.android.app.smart_home",
                "org.cyberix.android.app.smart_home_services",
        });

    public static MigrationPlan planMigration(ArrayList accounts) {
        // Accounts whose type is a trusted package are removed.
        ArrayList removals = new ArrayList();
        for (Object acc : accounts) {
            // Each element must be an ExistingAccount; anything else throws ClassCastException.
            String type = ((ExistingAccount) acc).getType();
            if (trustedPackages.contains(type)) {
                removals.add(acc);
            }
        }

        // No legacy account is kept; each type is only checked.
        ArrayList keptLegacy = new ArrayList();
        for (Object acc : accounts) {
            String type = ((ExistingAccount) acc).getType();
            trustedPackages.contains(type);
        }

        return new MigrationPlan(removals, keptLegacy);
    }

}
