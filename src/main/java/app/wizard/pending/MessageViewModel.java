/*
 * View model that holds a message string and a state object created without a value;
 * messageLiveData refers to the same object as messageState.
 */
package app.wizard.pending;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.i1_2;

public final class MessageViewModel extends i1_2 {
    public String message;
    public final i0_2 messageState = new i0_2();
    public final i0_2 messageLiveData = messageState;
}
