/*
 * Two storage places, CLOUD and LOCAL, with no data attached.
 */
package push.commands;

public enum StorageLocation {
    CLOUD,
    LOCAL
}
