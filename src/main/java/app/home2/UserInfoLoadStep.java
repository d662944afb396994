/*
 * Provides the callbacks of the startup chain that loads user info and houses, with the action
 * code choosing what the error consumer does. As a two-argument function it joins a user info with
 * a house list: the list goes to the view model and the user info is passed on unchanged. As an
 * action it starts a fresh load of both user info and house infos. As an error consumer it logs
 * each failure and updates the view model's user-info state or house state.
 */
package app.home2;

import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import logging.Logger2;
import logging.Logger3;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import app.rx.observers.AbstractDisposableObserver;

public final class UserInfoLoadStep implements BiFunction, Consumer, Action {

    public final int action;
    public final HomeViewModel viewModel;

    public UserInfoLoadStep(HomeViewModel viewModel, int action) {
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object obj) {
        int action = this.action;
        Throwable th = (Throwable) obj;
        // Actions 1 and 3 differ only in their log text. Every other action code is handled as an
        // error from a house request.
        switch (action) {
            case 1: {
                HomeViewModel viewModel = this.viewModel;
                Logger3.log.warn("loadUserInfoStartApp, Retry request loadUserInfo: %s", th.getMessage());
                // An error with no message is logged but leaves userInfoState as it was.
                if (th.getMessage() != null) {
                    viewModel.userInfoState.setError(th);
                }
                return;
            }
            case 3: {
                HomeViewModel viewModel = this.viewModel;
                Logger3.log.warn("Retry request loadUserInfo: %s", th.getMessage());
                if (th.getMessage() != null) {
                    viewModel.userInfoState.setError(th);
                }
                return;
            }
            default: {
                Logger2 logger = Logger3.log;
                logger.warn("Retry request getHouse: %s", th.getMessage());
                String message = th.getMessage();
                HomeViewModel viewModel = this.viewModel;
                // An access-denied message stops further house loading by disposing the observer
                // if it is still active. Any other error, including one without a message, puts
                // the house state back into loading.
                if (message != null && th.getMessage().contains("Access denied for this house")) {
                    AbstractDisposableObserver disposableObserver = viewModel.userInfoObserver;
                    if (disposableObserver != null && !disposableObserver.isDisposed()) {
                        logger.debug("dispose mDisposableObserver");
                        viewModel.userInfoObserver.dispose();
                    }
                } else {
                    viewModel.houseState.setLoading();
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        UserInfo userInfo = (UserInfo) obj;
        List list = (List) obj2;
        HomeViewModel viewModel = this.viewModel;
        // The logged size is read from houseInfos after handleStartAppHouseInfos has received the
        // list, so it reflects what that call left there.
        viewModel.handleStartAppHouseInfos(list);
        Logger3.log.debug("loadUserInfoStartApp, mHouseInfos %s", viewModel.houseInfos.size());
        return userInfo;
    }

    @Override
    public void run() {
        HomeViewModel viewModel = this.viewModel;
        viewModel.getUserInfo();
        viewModel.getHouseInfos();
    }
}
