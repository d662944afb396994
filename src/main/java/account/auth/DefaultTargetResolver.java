/*
 * Singleton TargetResolver whose answer never depends on its arguments: every call yields the
 * shared SignInRequired instance.
 */
package account.auth;

/**
 * Resolver that always returns [SignInRequired].
 */
public final class DefaultTargetResolver implements TargetResolver {

    public static final DefaultTargetResolver INSTANCE = new DefaultTargetResolver();

    @Override
    public AuthResult resolve(String callerPackage, String targetAccountType, String scope) {
        return SignInRequired.INSTANCE;
    }
}
