/*
 * View model that holds an error message and a processing flag starting as false;
 * processingLiveData refers to the same object as processingState.
 */
package app.wizard.pending;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.i1_2;

public final class ProgressViewModel extends i1_2 {
    public String errorMessage;
    public final i0_2 processingState = new i0_2(Boolean.FALSE);
    public final i0_2 processingLiveData = processingState;
}
