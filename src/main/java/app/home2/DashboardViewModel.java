/*
 * Holds dashboard state for one house and room: five state holders, a room list and one stored
 * subscription per kind of request. Each load method marks its holder as loading, builds a request
 * from the IDashboards service or HouseApi and subscribes a consumer. That consumer writes data or
 * errors back into the holders. disposeSubscriptions resets every holder and passes on every
 * stored subscription. onCleared only logs, so cancellation happens only through
 * disposeSubscriptions.
 */
package app.home2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.camera.quality.ResultObserver;
import io.reactivex.functions.BiFunction;
import app.network2.SslSocketFactoryProvider;
import app.ui.ResourceViewModel;

import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.HouseApi;
import org.cyberix.android.iotapi.net.IDashboards;

public class DashboardViewModel extends ViewModel {
    /**
     * Created lazily by getInstance, which is synchronized, so concurrent first calls still yield
     * one shared instance.
     */
    public static DashboardViewModel instance;
    public LambdaObserver devicesSubscription;
    public LambdaObserver roomsSubscription;
    public LambdaObserver sectionsSubscription;
    public LambdaObserver itemsSubscription;
    public LambdaObserver comfortSubscription;
    public ResultObserver itemsObserver;
    public final ArrayList rooms = new ArrayList<>();
    public final ResourceViewModel suitableData = new ResourceViewModel();
    public final ResourceViewModel comfortData = new ResourceViewModel();
    public final ResourceViewModel sectionsData = new ResourceViewModel();
    public final ResourceViewModel comfortSectionsData = new ResourceViewModel();
    public final ResourceViewModel itemsData = new ResourceViewModel();

    public static synchronized DashboardViewModel getInstance() {
        DashboardViewModel viewModel = DashboardViewModel.instance;
        if (viewModel == null) {
            return DashboardViewModel.instance = new DashboardViewModel();
        }
        return viewModel;
    }

    /**
     * Removes, in place, every section whose inner item list is empty. The list must be mutable,
     * since removeIf on an unmodifiable list throws UnsupportedOperationException.
     */
    public static void removeEmptySections(List list) {
        list.removeIf(new ItemFilter(0));
    }

    @Override
    public final void onCleared() {
        String simpleName = getClass().getSimpleName();
        Timber.Forest logger = Timber.Forest;
        logger.tag(simpleName);
        logger.d("onCleared");
    }

    public final void disposeSubscriptions() {
        // Holders are reset to idle before the subscriptions are passed on, so observers see the
        // reset even if a subscription is already finished.
        this.suitableData.setIdleLoaded();
        this.comfortData.setIdleLoaded();
        this.sectionsData.setIdleLoaded();
        this.comfortSectionsData.setIdleLoaded();
        this.itemsData.setIdleLoaded();
        // The subscription fields are not cleared afterwards, so a later call passes the same
        // objects again.
        LambdaObserver consumerObserver = this.devicesSubscription;
        if (consumerObserver != null) {
            DisposableHelper.dispose(consumerObserver);
        }
        LambdaObserver consumerObserver2 = this.roomsSubscription;
        if (consumerObserver2 != null) {
            DisposableHelper.dispose(consumerObserver2);
        }
        LambdaObserver sectionItemsConsumerObserver = this.sectionsSubscription;
        if (sectionItemsConsumerObserver != null) {
            DisposableHelper.dispose(sectionItemsConsumerObserver);
        }
        LambdaObserver comfortListConsumerObserver = this.itemsSubscription;
        if (comfortListConsumerObserver != null) {
            DisposableHelper.dispose(comfortListConsumerObserver);
        }
        LambdaObserver consumerObserver5 = this.comfortSubscription;
        if (consumerObserver5 != null) {
            DisposableHelper.dispose(consumerObserver5);
        }
        io.reactivex.disposables.Disposable resultObserver = this.itemsObserver;
        // itemsObserver is disposed only when its a() check is false, unlike the subscriptions
        // above, which are passed on whenever they are set.
        if (resultObserver != null && !resultObserver.isDisposed()) {
            this.itemsObserver.dispose();
        }
    }

    public final void loadComfortSections(String houseId, String roomId) {
        // Both ids must be non-empty, or the request is skipped and neither comfort holder
        // changes. A null id throws here instead.
        if (!houseId.isEmpty() && !roomId.isEmpty()) {
            this.comfortData.setLoading();
            this.comfortSectionsData.setLoading();
            // The previous comfort subscription is passed to ef.b_2.b before the new one is
            // stored, so comfortSubscription only ever holds the newest request.
            LambdaObserver consumerObserver = this.comfortSubscription;
            if (consumerObserver != null) {
                DisposableHelper.dispose(consumerObserver);
            }
            Observable observable = ((IDashboards) new ApiServiceClient(6).service).getComfortSection(houseId, roomId)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            // Action 1 publishes the ComfortSection and action 2 sends the error to both comfort
            // holders.
            ComfortSectionConsumer onSuccess = new ComfortSectionConsumer(this, 1);
            ComfortSectionConsumer onError = new ComfortSectionConsumer(this, 2);
            io.reactivex.functions.Action onComplete = Functions.EMPTY_ACTION;
            LambdaObserver observer = new LambdaObserver(onSuccess, onError, onComplete, Functions.emptyConsumer());
            observable.subscribe(observer);
            this.comfortSubscription = observer;
            return;
        }
        Object[] objs = new Object[0];
        Timber.e("getSectionsForComfort empty argument", objs);
    }

    /**
     * There is no empty-id check here. SuitableItemsConsumer handles success together
     * with the callback, and SectionsConsumer action 0 puts any error into suitableData.
     */
    public final void loadSuitableCount(String houseId, String roomId, CountCallback callback) {
        this.suitableData.setLoading();
        LambdaObserver previous = this.devicesSubscription;
        if (previous != null) {
            DisposableHelper.dispose(previous);
        }
        Observable observable = ((IDashboards) new ApiServiceClient(6).service).getSuitable(houseId, roomId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        SuitableItemsConsumer onSuccess = new SuitableItemsConsumer(this, callback);
        SectionsConsumer onError = new SectionsConsumer(this, 0);
        io.reactivex.functions.Action onComplete = Functions.EMPTY_ACTION;
        LambdaObserver observer = new LambdaObserver(onSuccess, onError, onComplete, Functions.emptyConsumer());
        observable.subscribe(observer);
        this.devicesSubscription = observer;
    }

    public final void invalidateClients() {
        Object[] objs = new Object[0];
        Timber.d("invalidateClients", objs);
        // The state touched is static, so invalidation affects every user of
        // SslSocketFactoryProvider.deviceSettings, not only this model.
        SslSocketFactoryProvider.socketFactory = null;
    }

    public final void loadItemsWithRooms(String houseId, String roomId) {
        Object[] objs = new Object[0];
        Timber.d("loadItemsWithRooms", objs);
        this.itemsData.setLoading();
        io.reactivex.disposables.Disposable resultObserver = this.itemsObserver;
        // The previous items observer is disposed and then replaced, so itemsObserver always
        // refers to the newest combined load.
        if (resultObserver != null && !resultObserver.isDisposed()) {
            this.itemsObserver.dispose();
        }
        // ResultObserver action 3 receives the combined result along with this model and the house
        // id.
        this.itemsObserver = new ResultObserver(3, this, houseId, false);
        Observable roomsSource = new HouseApi().getRooms(houseId);
        // Each source gets its own ActionHandler (1 for rooms, 2 for section items) before
        // ZipFunction(20) pairs one value from each. The pair is then delivered through AndroidSchedulers.mainThread()
        // to itemsObserver.
        io.reactivex.Scheduler scheduler = Schedulers.io();
        // Rooms and section items are loaded in parallel and combined
        Observable.zip(roomsSource.subscribeOn(scheduler).doOnError(new RequestLogConsumer(1)),
                ((IDashboards) new ApiServiceClient(6).service).getSectionItems(houseId, roomId).subscribeOn(scheduler)
                        .doOnError(new RequestLogConsumer(2)),
                (BiFunction<Object, Object, Object>) kotlin.Pair::new).observeOn(AndroidSchedulers.mainThread()).subscribe(this.itemsObserver);
    }
}
