/*
 * Completion of a guard mode switch (HomeViewModel.switchGuardMode): run once the arm, disarm or
 * re-arm request has finished. It is a Runnable, so the disarm path hands it to
 * subscribeHouseRequest as its completion.
 */
package app.camera3;

public interface GuardCallback extends Runnable {
}
