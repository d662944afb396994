/*
 * Result of posting a camera request: Accepted, Rejected with the HTTP code, or OutcomeFailure
 * with the error.
 */
package app.camera2;

public interface Outcome {
}
