/*
 * The start chain's step after the user info and the house infos are joined
 * (HomeViewModel.loadUserInfoStartApp), so the current house is known (on a first sign-in, the
 * first house the infos brought): it is loaded on the main thread through loadHouse, which first
 * re-posts the cached house when postCachedHouse is set (the cloud-only start), and the user info
 * is passed on unchanged.
 */
package app.home2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public final class UserInfoWithCacheFunction implements Function<Object, ObservableSource<Object>> {
    public final HomeViewModel viewModel;
    public final boolean postCachedHouse;

    public UserInfoWithCacheFunction(HomeViewModel viewModel, boolean postCachedHouse) {
        this.viewModel = viewModel;
        this.postCachedHouse = postCachedHouse;
    }

    @Override
    public ObservableSource<Object> apply(Object userInfo) {
        return Observable.just(userInfo).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(info -> viewModel.loadHouse(viewModel.getCurrentHouseId(), postCachedHouse, null));
    }
}
