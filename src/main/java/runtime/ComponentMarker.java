/*
 * Empty Marker implementation with no state or behaviour of its own.
 */
package runtime;

import contracts.Marker;

public final class ComponentMarker implements Marker { }
