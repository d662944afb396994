/*
 * Single-method contract that maps a caller and two account-type strings to an AuthResult.
 */
package account.auth;

public interface TargetResolver {
    AuthResult resolve(String caller, String accountType, String targetAccountType);
}
