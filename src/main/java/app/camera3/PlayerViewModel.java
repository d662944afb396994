/*
 * Keeps two atomic flags, both false at start, and a state field of type androidx.lifecycle.MutableLiveData.
 */
package app.camera3;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerViewModel extends androidx.lifecycle.ViewModel {
    public final AtomicBoolean isLoading = new AtomicBoolean(false);
    public final AtomicBoolean isReleased = new AtomicBoolean(false);
    public final androidx.lifecycle.MutableLiveData state = new androidx.lifecycle.MutableLiveData();

}
