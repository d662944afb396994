/*
 * Runs one action chosen by op: 0 does nothing, 1 and 2 call static EglConnection members, 3 only
 * reads AlarmManagerSchedulerBroadcastReceiver.a, and any other value may show a dialog through
 * ServiceHelper.
 */
package app.dispatch3

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import org.webrtc.EglBase10Impl
import org.webrtc.EglBase14Impl
import services.ServiceHelper
import app.startup2.StartupBootstrap

class ActionRunnable(val op: Int) : Runnable {

    private fun noOp() {}

    override fun run() {
        when (op) {
            0 -> {}
            1  -> EglBase10Impl.EglConnection.a()
            2  -> EglBase14Impl.EglConnection.b()
            3  -> AlarmManagerSchedulerBroadcastReceiver.a
            else -> {
                // Nothing is shown unless the startup chain is settled and activityRef yields a
                // live host; a null reference or null referent skips silently.
                if (StartupBootstrap.isChainSettled()) {
                    StartupBootstrap.activityRef?.get()?.let { host ->
                        val fm = host.supportFragmentManager
                        // Only while the host can still commit fragment transactions.
                        if (!host.isFinishing && !host.isDestroyed && !app.migration.U()) {
                            ServiceHelper.showDialog(fm)
                        }
                    }
                }
            }
        }
    }
}
