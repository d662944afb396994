/*
 * View model that holds an error message and a processing flag starting as false;
 * processingLiveData refers to the same object as processingState.
 */
package app.wizard.pending;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ProgressViewModel extends ViewModel {
    public String errorMessage;
    public final MutableLiveData processingState = new MutableLiveData(Boolean.FALSE);
    public final MutableLiveData processingLiveData = processingState;
}
