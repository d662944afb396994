/*
 * Three trigger modes with no data attached, in the order CREATE, REPEAT, INPUT.
 */
package locking;

public enum TriggerMode {
    CREATE,
    REPEAT,
    INPUT
}
