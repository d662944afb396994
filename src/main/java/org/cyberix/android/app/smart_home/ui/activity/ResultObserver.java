/*
 * Applies a delivered value to one of four screens chosen by mode. Modes 0 and 1 pass a Boolean to
 * the PIN page snackbar or to the PIN settings banner. Mode 2 routes StartAppActivity from the
 * userinfo Resource. Any other mode fills the WebView screen with camera data. For userinfo, a
 * success with an allowed role selects a house and either reswitches it locally or starts a
 * session context switch. An error either logs the user out or shows a network error.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import core.LazyUtils;
import helpers.AppHelpers;
import app.house.HouseRepository;
import app.network2.ConnectionMode;
import app.network2.SslSocketFactoryProvider;
import app.resource.Resource;
import app.resource.ResourceStatus;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

/**
 * Применяет результаты наблюдаемых данных к активностям.
 *
 */
public final class ResultObserver implements Observer {
    // Идентификатор ветки наблюдателя.
    public final int mode;
    // Активность-владелец, к которой применяется UI-действие после доставки наблюдаемого события.
    public final androidx.appcompat.app.AppCompatActivity target;

    /**
     * mode must match the type of target, because b casts target by mode; a mismatched pair fails
     * with ClassCastException on the first delivery.
     */
    public ResultObserver(androidx.appcompat.app.AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Применяет полученное значение к активности выбранной ветки.
     *
     */
    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0 -> ((PinCodeActivity) target).updateSnackbar((Boolean) obj);
            case 1 -> ((PinCodeSettingsActivity) target).updateStatusBanner((Boolean) obj);
            case 2 -> {
                StartAppActivity currentActivity = (StartAppActivity) target;
                Resource resource = (Resource) obj;

                UserInfo userInfo = (UserInfo) resource.data;
                // A SUCCESS with null data matches none of the branches and is ignored, and
                // LOADING changes no activity state.
                if (resource.status.equals(ResourceStatus.SUCCESS) && userInfo != null) {
                    // routingPending is cleared on SUCCESS and ERROR, never on LOADING, so the
                    // activity stays pending while the load runs.
                    currentActivity.routingPending = false;
                    currentActivity.cancelNetworkRetry();
                    timber.log.Timber.i("loadUserInfo SUCCESS");

                    UserInfo.Role userRole = userInfo.getRole();
                    // Any other role, including a null role, gets the access-denied message, and
                    // no house is selected or switched.
                    if (userRole != UserInfo.Role.USER &&
                            userRole != UserInfo.Role.DEMO_USER &&
                            userRole != UserInfo.Role.ENDLESS_DEMO_USER) {
                        currentActivity.showErrorMessage(R.string.access_denied);
                    } else {
                        // Example: houseIds [A, B] with a stored id B picks B; a stored id C that
                        // is not in the list keeps A. A null or empty list leaves the id empty, so
                        // setSelectedHouseId is skipped.
                        String defaultHouseId = "";
                        if (userInfo.getHouseIds() != null && !userInfo.getHouseIds().isEmpty()) {
                            defaultHouseId = userInfo.getHouseIds().get(0);
                        }
                        HouseRepository houseRepository = (HouseRepository) LazyUtils.houseRepository();
                        String targetHouseId = houseRepository.getHouseIdOrDefault(defaultHouseId);
                        // The repository id is accepted only if the user's own list contains it,
                        // so an id from another account cannot be selected.
                        if (userInfo.getHouseIds() != null && userInfo.getHouseIds().contains(targetHouseId)) {
                            defaultHouseId = targetHouseId;
                        }

                        // The house info is looked up before the selection is set, and it is
                        // consulted only when offline.
                        HouseInfo houseInfo = currentActivity.viewModel.findHouseInfo(defaultHouseId);
                        if (!defaultHouseId.isEmpty()) {
                            currentActivity.viewModel.setSelectedHouseId(defaultHouseId);
                        }

                        // Only the case of being offline with a local-platform house takes
                        // reswitchHouse(false); every other case, online included, switches the
                        // session context to the house id held in deviceSettings.
                        if (SslSocketFactoryProvider.isOffline() && houseInfo.isLocalPlatformHouse()) {
                            currentActivity.reswitchHouse(false);
                        } else {

                            String selectedHouseId = SslSocketFactoryProvider.deviceSettings.getHouseId();
                            currentActivity.sessionManager.switchContext(
                                    selectedHouseId,
                                    false,
                                    ApplicationSmartHome.instance,
                                    currentActivity.prefsHolder,
                                    new StartAppCallback(currentActivity, 1),
                                    new StartAppCallback(currentActivity, 2)
                            );
                        }
                    }
                } else if (resource.status.equals(ResourceStatus.ERROR)) {
                    currentActivity.routingPending = false;
                    timber.log.Timber.w("loadUserInfo ERROR <" + resource.error + ">");
                    // A refresh-token message logs the user out. Any other error, or a null error,
                    // shows the network error instead.
                    if (resource.error != null && AppHelpers.isRefreshToken(resource.error.getMessage())) {
                        currentActivity.resetAndLogout();
                    } else {
                        currentActivity.showNetworkError();
                    }
                    // In LOCAL_ONLY mode the house is reswitched after either error outcome, with
                    // true, unlike the false used on the offline success path.
                    if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
                        currentActivity.reswitchHouse(true);
                    }
                } else if (resource.status.equals(ResourceStatus.LOADING)) {
                    timber.log.Timber.i("loadUserInfo LOADING");
                }
            }
            default -> {
                WebViewActivity currentActivity = (WebViewActivity) target;

                Resource resource = (Resource) obj;
                // Only a successful resource changes the screen; a failure or loading status
                // leaves the WebView untouched.
                if (resource.isSuccess()) {
                    CameraCommon cameraCommon = (CameraCommon) ((kotlin.Pair) resource.data).getSecond();
                    String cameraName = cameraCommon.getTitle();
                    // The status bar and toolbar both turn black before the page loads, and the
                    // title becomes the camera string, a colon and the camera name.
                    currentActivity.getWindow().setStatusBarColor(currentActivity.getResources().getColor(R.color.black));

                    View toolbar = currentActivity.findViewById(R.id.customToolbar);
                    toolbar.setBackgroundColor(currentActivity.getResources().getColor(R.color.black));

                    TextView titleTextView = currentActivity.findViewById(R.id.title);
                    titleTextView.setText(currentActivity.getResources().getString(R.string.camera) + ": " + cameraName);

                    // A non-empty camera_link extra takes priority. If the extra is missing or
                    // empty, the camera's active live-stream URL is loaded.
                    String extraUrl = currentActivity.getIntent().getStringExtra("camera_link");
                    String webViewUrl = (extraUrl != null && !extraUrl.isEmpty()) ?
                            extraUrl :
                            cameraCommon.getActiveLiveStreamUrl();

                    currentActivity.webView.loadUrl(webViewUrl);
                }
            }
        }
    }
}
