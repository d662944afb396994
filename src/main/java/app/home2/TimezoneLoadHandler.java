/*
 * Supplies callbacks for the local-server loading chains of HomeViewModelLocal, with the action code
 * choosing what accept does. Action 1 logs a user-info error and records it, and action 2 puts the
 * house back into loading after a house request fails. Any other action takes a pair of timezone
 * response and house, publishes the house and flattens the timezone map into a list of
 * CityTimeZone entries. As a function it stores a received user info on the view model and emits
 * it again as a single-item Observable.
 */
package app.home2;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.ui.ResourceViewModel;
import logging.Logger3;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone;
import org.cyberix.android.iotapi.entity.house.timezone.TimeZoneCityDTO;
import org.cyberix.android.iotapi.entity.house.timezone.TimezoneDTO;
import io.reactivex.Observable;

public final class TimezoneLoadHandler implements Function<Object, Object>, Consumer<Object> {

    public final int action;
    public final HomeViewModelLocal viewModel;

    public TimezoneLoadHandler(HomeViewModelLocal viewModel, int action) {
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object obj) {
        switch (this.action) {
            case 1: {
                Throwable th = (Throwable) obj;
                Logger3.log.warn("Retry request loadUserInfo: %s", th.getMessage());
                th.printStackTrace();
                if (th.getMessage() != null) {
                    this.viewModel.userInfoResult.setError(th);
                }
                return;
            }
            case 2: {
                Throwable th = (Throwable) obj;
                Logger3.log.warn("Retry request loadHouseInfo for LocalServer: %s", th.getMessage());
                // Each failed attempt resets houseResult to loading instead of an error, because
                // loadHouse places this callback ahead of a retrying source.
                this.viewModel.houseResult.setLoading();
                return;
            }
            default: {
                Pair pair = (Pair) obj;
                ResourceViewModel timezoneResult = this.viewModel.timezoneResult;
                // The house is published before the timezone response is checked, so it appears
                // even when the timezone part failed.
                this.viewModel.houseResult.setIdleWithValue((House) pair.second);
                Response response = (Response) pair.first;
                okhttp3.Response raw = response.raw();
                Object body = response.body();
                // An unsuccessful response or a null body leaves timezoneResult untouched, so it
                // keeps its previous state.
                if (raw.isSuccessful() && body != null) {
                    ArrayList list = new ArrayList<>();
                    Map map = (Map) body;
                    // Each zone key maps to a TimezoneDTO whose cities map gives one entry per
                    // city. For example, zone A with 3 cities and zone B with 2 yields 5
                    // CityTimeZone items, each holding its zone, city key, label and offset.
                    for (String zone : (Set<String>) map.keySet()) {
                        for (String city : ((TimezoneDTO) map.get(zone)).cities.keySet()) {
                            TimeZoneCityDTO dto = ((TimezoneDTO) map.get(zone)).cities.get(city);
                            list.add(new CityTimeZone(zone, city, dto.label, dto.offset));
                        }
                    }
                    // A successful response that contains no cities is reported as an error rather
                    // than as an empty list.
                    if (!list.isEmpty()) {
                        timezoneResult.setIdleWithValue(list);
                    } else {
                        timezoneResult.setError(new IllegalStateException("Empty timezones LocalServer"));
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        UserInfo userInfo = (UserInfo) obj;
        this.viewModel.userInfo = userInfo;
        // Returning Observable.just lets this act as a flat-map step that passes the user info on
        // after storing it.
        return Observable.just(userInfo);
    }
}
