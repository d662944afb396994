/*
 * The user info observer of the startup chain (StartupBootstrap.runChain): once user info has
 * loaded it detaches itself and hands the chain its outcome: a selected local house reached over
 * the cloud switches back to the local server, otherwise the push token is sent; a failed load
 * relaunches the splash in legacy mode.
 */
package app.startup2

import android.content.Context
import androidx.lifecycle.Observer
import app.home2.HomeViewModel
import app.network2.SslSocketFactoryProvider
import app.resource.Resource
import app.ui.ResourceViewModel
import org.cyberix.android.app.smart_home.ui.activity.main.BootstrapOutcome

class AnimatorEndListener(
    val state: ResourceViewModel<*>,
    val context: Context,
    val session: HomeViewModel,
) : Observer<Resource<*>> {

    override fun onChanged(value: Resource<*>) {
        if (!value.isSuccess && !value.isError) return
        StartupBootstrap.detachListener(state, this)
        val outcome = when {
            value.isError -> BootstrapOutcome.RELAUNCH_LEGACY
            StartupBootstrap.hasLocalHouse() && !SslSocketFactoryProvider.deviceSettings.isSlApi() ->
                BootstrapOutcome.RESWITCH_TO_LOCAL
            else -> BootstrapOutcome.SEND_TOKEN
        }
        StartupBootstrap.dispatchOutcome(context, session, outcome)
    }
}
