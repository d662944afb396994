/*
 * The state a Resource snapshot reports.
 */
package app.resource;

public enum ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING,
    DELETE,
    PATCH,
    IDLE
}
