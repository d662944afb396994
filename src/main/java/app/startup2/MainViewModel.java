/*
 * ViewModel that creates one i0_2 instance and holds it in liveData.
 */
package app.startup2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.i0_2;

public class MainViewModel extends ViewModel {

    public final i0_2 liveData = new i0_2();
}
