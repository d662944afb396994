/*
 * A deferred UI action whose invoke behaviour depends on kind. The three Object fields are cast to
 * kind-specific types. Kinds 0 and 1 flip one VoiceSettings switch to the opposite of enabled,
 * store the settings on the Device and run the toggle callback. Any other kind removes a house
 * from HouseInfoActivity: it shows the spinner, enables the back callback, then calls removeHouse
 * when enabled is true or removeUserHouse otherwise. The outcome reaches the handler's onResult on
 * the Android main thread. Every path returns Unit.INSTANCE.
 */
package app.session;

import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function0;

import app.camera.settings.CameraSettingsItemToggle;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.home2.HomeViewModel;

import app.hub.models.HouseCard;
import app.hub.models.HouseScreen;
import app.hub.models.RemovalResult;

import app.session.HouseRemovalObserver;

import app.router.RouterDiscoveryHandler;
import app.common.SingleViewBinding;


import app.ui2.MultiListener;

import com.google.firebase.messaging.m_2;

import feature.settings.group.HouseRemovalHandler;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity;
import org.cyberix.android.designapi.CyberixContentSpinner;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.VoiceSettings;
import org.cyberix.android.iotapi.entity.house.House;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class DeviceSettingsAction implements Function0 {

  public final int kind;

  public final Object settings;

  public final boolean enabled;

  public final Object target;

  public final Object onDone;

  /**
   * The parameter order is kind, settings, target, onDone, enabled, which differs from the field
   * order. Callers must pass target before onDone.
   */
  public DeviceSettingsAction(
      int kind, Object settings, Object target, Object onDone, boolean enabled) {
    this.kind = kind;
    this.settings = settings;
    this.enabled = enabled;
    this.target = target;
    this.onDone = onDone;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: {
        VoiceSettings settings = (VoiceSettings) this.settings;
        Device device = (Device) this.target;
        CameraSettingsItemToggle onDone = (CameraSettingsItemToggle) this.onDone;

        // The stored flag is the negation of enabled: true writes false and false writes true.
        settings.setSoundFeedbackEnabled(!enabled);
        // The modified settings go back to the Device before onDone is invoked, so the callback
        // runs after both updates.
        device.setVoiceSettings(settings);
        onDone.invoke();
        break;
      }
      case 1: {
        VoiceSettings settings = (VoiceSettings) this.settings;
        Device device = (Device) this.target;
        CameraSettingsItemToggle onDone = (CameraSettingsItemToggle) this.onDone;

        // Same sequence as kind 0, applied to the voice integration flag.
        settings.setVoiceIntegration(!enabled);
        device.setVoiceSettings(settings);
        onDone.invoke();
        break;
      }
      default: {
        // In this branch settings holds the HouseRemovalHandler, target the HouseScreen and onDone
        // the HouseCard.
        HouseRemovalHandler handler = (HouseRemovalHandler) settings;
        HouseScreen activity = (HouseScreen) target;
        HouseCard house = (HouseCard) onDone;

        HouseInfoActivity infoActivity = (HouseInfoActivity) handler.activity;
        SingleViewBinding binding = infoActivity.binding;
        // binding may be null; then only the spinner step is skipped and the back callback is
        // still enabled.
        if (binding != null) {
          ((CyberixContentSpinner) binding.view).setVisibility(View.VISIBLE);
        }
        infoActivity.backCallback.setEnabled(true);

        if (enabled) {
          String houseId = house.getHouseId();
          // Both branches wrap HouseRemovalHandler.handleResult in a function and then a
          // MultiListener, so every outcome reaches the same handler.
          Function1<RemovalResult, Unit> resultHandler = result -> { handler.handleResult(result); return Unit.INSTANCE; };

          HouseInfoActivity houseActivity = (HouseInfoActivity) activity;
          House currentHouse = houseActivity.currentHouse;
          // With no current house no request is sent, and the handler receives
          // RemovalResult.FAILED synchronously.
          if (currentHouse == null) {
            resultHandler.invoke(RemovalResult.FAILED);
          } else {
            HomeViewModel viewModel = houseActivity.getHouseViewModel();
            MultiListener listener = new MultiListener(resultHandler);
            // removeHouse takes its id from the activity's currentHouse.
            Completable removal =
                viewModel.getApiClient().removeHouse2(currentHouse.getId());
            Scheduler mainThread = AndroidSchedulers.mainThread();
            HouseRemovalObserver onRemoved = new HouseRemovalObserver(viewModel, currentHouse, resultHandler);
            // The HouseRemovalObserver, built from the view model, house and result handler, hears
            // the outcome on the main thread.
            removal.observeOn(mainThread).subscribe(onRemoved);
          }
        } else {
          String houseId = house.getHouseId();
          Function1<RemovalResult, Unit> resultHandler = result -> { handler.handleResult(result); return Unit.INSTANCE; };

          SmartHomeBaseActivity baseActivity = (HouseInfoActivity) activity;
          HomeViewModel viewModel = baseActivity.getHouseViewModel();
          MultiListener listener = new MultiListener(resultHandler);
          // Uses the view model's user id and the card's houseId.
          Single request =
              viewModel
                  .getApiClient()
                  .unboundHouse2(viewModel.getUserId(), houseId);
          Scheduler mainThread = AndroidSchedulers.mainThread();
          // The success callback is built from the view model, houseId and listener, and the error
          // callback from the listener alone.
          m_2 successCallback = new m_2(viewModel, houseId, listener, 6);
          io.reactivex.functions.Consumer<Throwable> errorCallback = error -> listener.onFinished();
          request.observeOn(mainThread).subscribe(successCallback, errorCallback);
        }
        break;
      }
    }
    // Removal outcomes arrive later through the listeners, not as this return value.
    return Unit.INSTANCE;
  }
}
