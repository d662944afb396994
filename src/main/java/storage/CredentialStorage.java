/*
 * Where a channel's credentials are kept: in the vault, or in the older plain-text preferences.
 */
package storage;

public enum CredentialStorage {
    VAULT,
    LEGACY_PLAINTEXT
}
