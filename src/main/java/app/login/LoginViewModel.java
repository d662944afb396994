/*
 * Builds a view model whose lock state is seeded from stored preferences. The lock-until time is
 * read back, while the attempt counter restarts.
 */
package app.login;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import lock.LockState;

import app.session.PinStore;

public final class LoginViewModel extends ViewModel {
    public final PinStore repository;
    public final LockState lockState;

    public LoginViewModel(PinStore repository) {
        this.repository = repository;
        lockState = new LockState();
        // When the key is absent the default 0L is used.
        long lockUntil = ((SharedPreferences) repository.getStore().getPreferences()).getLong("login_lock_until", 0L);
        int attempts = 0;
        // Math.max(0, 0) is 0, so attempts always starts at zero.
        lockState.attempts = Math.max(attempts, 0);
        lockState.lockUntil = lockUntil;
    }
}
