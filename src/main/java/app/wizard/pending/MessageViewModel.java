/*
 * View model that holds a message string and a state object created without a value;
 * messageLiveData refers to the same object as messageState.
 */
package app.wizard.pending;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class MessageViewModel extends ViewModel {
    public String message;
    public final MutableLiveData messageState = new MutableLiveData();
    public final MutableLiveData messageLiveData = messageState;
}
