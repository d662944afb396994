/*
 * Names two kinds of operation: a load or a mutation.
 */
package org.cyberix.android.iotapi.net;

public enum OperationType {
    LOAD,
    MUTATION;
}
