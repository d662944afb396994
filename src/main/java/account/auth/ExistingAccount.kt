/*
 * Value type for an account keyed by type and name; equality compares both fields.
 */
package account.auth

/**
 * An account that already exists in AccountManager, identified by its type and name.
 */
class ExistingAccount(val type: String, val name: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ExistingAccount && type == other.type && name == other.name
    }

    // hasAuthenticator is always false for these accounts.
    override fun hashCode(): Int {
        // Folds in false.hashCode() as a fixed third field; since it is constant, equal type and
        // name still give equal hashes.
        return (type.hashCode() * 31 + name.hashCode()) * 31 + false.hashCode()
    }

    override fun toString(): String {
        return "ExistingAccount(type=$type, name=$name, hasAuthenticator=false)"
    }
}
