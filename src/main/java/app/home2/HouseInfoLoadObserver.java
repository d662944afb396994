/*
 * Applies the HouseInfo list from one request to HomeViewModel, but only while that request is
 * still current. houseVersion and requestedLocal are captured at request time and compared with
 * houseInfoRequestId and the local setting when the result arrives. A current response either
 * replaces the stored list outright or copies its flags into the stored entry with the matching
 * cloud id. Either way, the resulting list is saved and then set on houseInfosState.
 */
package app.home2;

import timber.log.Timber;

import java.util.List;

import app.network2.ConnectionMode;
import app.network2.SslSocketFactoryProvider;
import io.reactivex.observers.DisposableObserver;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.net.ClientMode;

public final class HouseInfoLoadObserver extends DisposableObserver<List<HouseInfo>> {

    public final HomeViewModel viewModel;
    public final long houseVersion;
    public final boolean requestedLocal;
    public final ClientMode source;
    public final String houseIdCloud;

    public HouseInfoLoadObserver(
        HomeViewModel viewModel,
        long houseVersion,
        boolean requestedLocal,
        ClientMode source,
        String houseIdCloud
    ) {
        this.viewModel = viewModel;
        this.houseVersion = houseVersion;
        this.requestedLocal = requestedLocal;
        this.source = source;
        this.houseIdCloud = houseIdCloud;
    }

    @Override
    public void onComplete() {
        //empty
    }

    @Override
    public void onError(Throwable e) {
        // Игнорируем ошибки по устаревшим запросам
        if (houseVersion == viewModel.houseInfoRequestId) {
            viewModel.houseInfosState.setError(e);
        }
    }

    @Override
    public void onNext(List<HouseInfo> houses) {

        // A request started before houseInfoRequestId changed is dropped here, just as onError
        // drops its errors.
        if (houseVersion != viewModel.houseInfoRequestId) {
            Timber.d("loadHouseInfo: skip response started before house removal");
            return;
        }

        if (SslSocketFactoryProvider.deviceSettings.isSlApi() != requestedLocal) {
            Timber.w("loadHouseInfo: игнорирую устаревший ответ, контекст сменился (requestedLocal=%s)", requestedLocal);
            return;
        }
        // For a local-server user whose selected house id is "0", a single-house response is
        // marked as a local platform house before any merge.
        if ((viewModel.getUserInfo().isLocalServerUser()) && houses.size() == 1 && viewModel.getSelectedHouseInfo().getHouseId().equals("0")) {
            houses.get(0).setupLocalPlatformType();
        }

        boolean isCurrentHouseLocalDefault = viewModel.getSelectedHouseInfo().getHouseId().equals("0");
        Timber.d("isCurrentHouseInfoLocal, isCurrentHouseLocalDefault %s, Utils.getApiStatus() %s", isCurrentHouseLocalDefault, SslSocketFactoryProvider.getConnectionMode());
        // Outright replacement is considered unless the selected house is "0" while both cloud and
        // local connections are in use; that case always goes to the merge below.
        if (!(viewModel.getSelectedHouseInfo().getHouseId().equals("0") && SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL)) {
            boolean isCurrentHouseLocal = false;
            for (HouseInfo hi : viewModel.getHouseInfos()) {
                if (viewModel.getCurrentHouseId().equals(hi.getHouseId()) && hi.isLocalPlatformHouse()) {
                    isCurrentHouseLocal = true;
                    break;
                }
            }
            // Текущий дом не локальный и ответ не от локального сервера: заменяем список целиком
            if (!isCurrentHouseLocal && source != ClientMode.LOCAL) {
                HomeViewModel.copyLocalFlags(viewModel.houseInfos, houses);

                viewModel.houseInfos = houses;

                viewModel.saveHouseInfos(viewModel.houseInfos);
                viewModel.houseInfosState.setLoadedValue(viewModel.houseInfos);
                return;
            }
        }

        // The captured cloud id must not be null; an empty one falls back to the view model's
        // cloud house id.
        String houseIdCloud = this.houseIdCloud.isEmpty() ? viewModel.getCloudHouseId() : this.houseIdCloud;

        // Переносим локальные флаги в дом с нужным облачным id
        for (HouseInfo hi : viewModel.getHouseInfos()) {
            for (HouseInfo local_hi : houses) {
                // A matching stored entry takes flags only from the response entry with the same
                // cloud id.
                if (hi.getHouseIdCloud().equals(houseIdCloud) && hi.getHouseIdCloud().equals(local_hi.getHouseIdCloud())) {
                    hi.setContainsDevices(local_hi.isContainsDevicesLocal());
                    hi.setHasVoiceAssistant(local_hi.hasVoiceAssistant());
                    hi.setVoiceReady(local_hi.isVoiceReady());
                }
            }
        }

        // Parsed as (houses non-empty and stored list empty) or LOCAL_ONLY mode; otherwise the
        // merged stored list is kept. For example, an empty response in LOCAL_ONLY mode clears the
        // stored list.
        if (!houses.isEmpty() && viewModel.houseInfos.isEmpty() || SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            viewModel.houseInfos = houses;
        }

        viewModel.saveHouseInfos(viewModel.houseInfos);
        viewModel.houseInfosState.setLoadedValue(viewModel.houseInfos);
    }
}
