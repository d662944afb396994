/*
 * ViewModel that creates one i0_2 instance and holds it in liveData.
 */
package app.startup2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class MainViewModel extends ViewModel {

    public final MutableLiveData liveData = new MutableLiveData();

    /** The main screen posts "serverOnline" or "serverOffline" here when the server comes or goes. */
    public MutableLiveData<String> getServerStatus() {
        return liveData;
    }
}
