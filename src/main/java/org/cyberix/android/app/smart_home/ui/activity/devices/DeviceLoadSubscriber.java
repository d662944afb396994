/*
 * Observer that handles one of two load results, chosen by kind. Kind 0 treats the target as a
 * DeviceViewModel, and any other kind treats it as a ScriptViewModel. In the device branch, each
 * loaded Device replaces the model's copy, goes to deviceUpdates and then to an optional callback,
 * and completion or failure clears deviceRequest. In the script branch, the summaries become the
 * cached list and are removed from localScripts. Each summary is then merged with an already
 * loaded Script or a placeholder, and a follow-up stream over the merged list is subscribed and
 * kept in loadDisposables.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import androidx.lifecycle.ViewModel;
import app.events.ActivityEventCallback;
import app.factory.args.Preconditions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import logging.Logger;
import app.rx.observers.AbstractDisposableObserver;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.script.Script;
import org.cyberix.android.iotapi.entity.script.ScriptSummary;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observers.ConsumerObserver;
import utils.ErrorMapper;

public final class DeviceLoadSubscriber extends AbstractDisposableObserver {
    /**
     * 0 selects the device branch in every callback; any other value selects the script branch.
     */
    public final int kind;
    /**
     * In the device branch this is read as the ActivityEventCallback told about a loaded device; in
     * the script branch it is the house id given to placeholders and to the follow-up loader.
     */
    public final Object ref;
    public final ViewModel target;
    /**
     * In the device branch this is read as the callback told about errors; in the script branch it
     * is a map from script id to an already loaded Script.
     */
    public final Object targetThree;

    public DeviceLoadSubscriber(ViewModel target, Object ref, Object targetThree, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.ref = ref;
        this.targetThree = targetThree;
    }

    private void doNothing() {}

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                Logger.tree.debug("Load device by controller id onCompleted", new Object[0]);
                ((HomeDevicesViewModel) this.target).loadSubscriber = null;
                break;
            default:
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (this.kind) {
            case 0: {
                Logger.tree.error("Error while getting device info %s", new Object[]{error.getMessage()});
                HomeDevicesViewModel viewModel = (HomeDevicesViewModel) this.target;
                viewModel.loadSubscriber = null;
                // The error reaches deviceUpdates observers before the optional callback is
                // called.
                viewModel.deviceUpdates.setError(error);
                ActivityEventCallback callback = (ActivityEventCallback) this.targetThree;
                if (callback != null) {
                    callback.onEvent(error);
                }

                return;
            }
            default: {
                ScriptViewModel scriptViewModel = (ScriptViewModel) this.target;
                // The loading flag is cleared first, then the error is published to scriptsState.
                // (the script view model keeps its loading state in scriptsState itself)
                scriptViewModel.scriptsState.setError(error);
            }
        }
    }

    @Override
    public final void onNext(Object value) {
        switch (this.kind) {
            case 0: {
                Device device = (Device) value;
                device.getProperties();
                Logger.tree.debug("Device data was loaded. Device id: %s", new Object[]{device.getId2()});
                HomeDevicesViewModel viewModel = (HomeDevicesViewModel) this.target;
                // replaceDevice runs before accept, so observers of deviceUpdates run after the
                // model already holds the new device.
                viewModel.replaceDevice(device);
                viewModel.deviceUpdates.setLoadedValue(device);
                ActivityEventCallback callback = (ActivityEventCallback) this.ref;
                if (callback != null) {
                    callback.onEvent(device);
                }

                return;
            }
            default: {
                List<ScriptSummary> summaries = (List<ScriptSummary>) value;
                String houseId = (String) this.ref;
                ScriptViewModel scriptViewModel = (ScriptViewModel) this.target;
                // (the script view model keeps its loading state in scriptsState itself)
                // The cache is a new ArrayList, so later changes to the incoming list do not
                // change it.
                scriptViewModel.cachedScripts = new ArrayList<>(summaries);
                Map localScripts = scriptViewModel.localScripts;
                // Scripts the server now reports are removed from localScripts by id; ids with no
                // entry are ignored by Map.remove.
                for (ScriptSummary summary : summaries) {
                    localScripts.remove(summary.id);
                }

                // Reuse already loaded scripts and create placeholders for the rest
                ArrayList merged = new ArrayList<>();
                for (ScriptSummary summary : summaries) {
                    // A Script already in the id map is reused as is; a missing one gets a
                    // placeholder copied from the summary with details marked not loaded, so three
                    // summaries where only the second is cached give placeholder, cached,
                    // placeholder.
                    Script script = (Script) ((Map) this.targetThree).get(summary.id);
                    if (script == null) {
                        script = new Script();
                        script.id = summary.id;
                        script.houseId = houseId;
                        script.title = summary.title;
                        script.enabled = summary.enabled;
                        script.offline = summary.offline;
                        script.iconName = summary.iconName;
                        script.setDetailsLoaded(false);
                    }

                    merged.add(script);
                }

                // The merged list, placeholders included, is published before any follow-up
                // loading starts.
                scriptViewModel.publishMergedScripts(merged);
                // An empty summary list publishes an empty list and starts no follow-up stream.
                if (!merged.isEmpty()) {
                    // Emits indices 0 to size-1 and maps each one through ScriptDetailsLoader,
                    // with at most 6 inner streams subscribed at once, then delivers results on
                    // the main thread.
                    Observable observable = Observable.range(0, merged.size())
                            .flatMap(new ScriptDetailsLoader(scriptViewModel, houseId, merged), 6)
                            .observeOn(AndroidSchedulers.mainThread());
                    ConsumerObserver observer = new ConsumerObserver(new ScriptMergeConsumer(scriptViewModel, merged), new ErrorMapper(29), Preconditions.EMPTY_ACTION);
                    observable.subscribe(observer);
                    // The observer is kept in loadDisposables so it can be disposed with the
                    // model's other loads.
                    scriptViewModel.loadDisposables.add(observer);
                }
            }
        }
    }
}
