/*
 * Supplies one of two values for a ResolvedTargetCache, chosen by kind. Kind 0 gives the private
 * (mode 0) shared preferences file resolved_target_cache from its appContext. Any other kind
 * builds a new TargetMapStore on every invoke.
 */
package app.targetcache;

public final class PreferencesProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ResolvedTargetCache owner;

    public PreferencesProvider(ResolvedTargetCache owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.owner.appContext.getSharedPreferences("resolved_target_cache", 0);
            default:
                return new TargetMapStore(this.owner);
        }
    }
}
