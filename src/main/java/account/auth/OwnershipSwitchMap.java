/*
 * Gives each AccountOwnership ordinal a switch case number from 1 to 3. Each store is wrapped in a
 * NoSuchFieldError catch, so a constant missing at run time leaves its slot at 0 instead of
 * failing class setup.
 */
package account.auth;

/**
 * Switch positions for the [AccountOwnership] constants.
 */
public abstract class OwnershipSwitchMap {
    public static final int[] $SwitchMap$account$auth$AccountOwnership;

    static {
        int[] ordinals = new int[AccountOwnership.values().length];
        try {
            ordinals[AccountOwnership.THIS_APP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AccountOwnership.OWNED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AccountOwnership.SHARED_ACCOUNT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$account$auth$AccountOwnership = ordinals;
    }
}
