/*
 * Steps of the startup chain run from StartupBootstrap's handler and thread: the switch progress
 * over the main screen while the chain connects, and the start without a local house (token
 * refresh first, then the chain on the main thread).
 */
package app.startup2

import android.content.Context
import services.ServiceHelper

object CallbackHelpers {

    /** Shows the switch progress on the main screen while the chain still runs. */
    @JvmStatic
    fun runableRun() {
        if (StartupBootstrap.isChainSettled() || !StartupBootstrap.running.get()) return
        val activity = StartupBootstrap.activityRef?.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        ServiceHelper.showSwitchProgress(activity.supportFragmentManager)
    }

    /** Off the main thread: refreshes the token, then runs the chain on the main thread. */
    @JvmStatic
    fun initOrRefresh(context: Context) {
        StartupBootstrap.ensureFresh()
        StartupBootstrap.handler.post { StartupBootstrap.runChain(context) }
    }
}
