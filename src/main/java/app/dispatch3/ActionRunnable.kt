/*
 * Runs one action chosen by op: 0 does nothing, and any other value may show a dialog through
 * ServiceHelper (the start-up push token check posts 4).
 */
package app.dispatch3

import services.ServiceHelper
import app.startup2.StartupBootstrap

class ActionRunnable(val op: Int) : Runnable {

    private fun noOp() {}

    override fun run() {
        when (op) {
            0 -> {}
            else -> {
                // Nothing is shown unless the startup chain is settled and activityRef yields a
                // live host; a null reference or null referent skips silently.
                if (StartupBootstrap.isChainSettled()) {
                    StartupBootstrap.activityRef?.get()?.let { host ->
                        val fm = host.supportFragmentManager
                        // Only while the host can still commit fragment transactions.
                        if (!host.isFinishing && !host.isDestroyed && !fm.isStateSaved) {
                            ServiceHelper.showDialog(fm)
                        }
                    }
                }
            }
        }
    }
}
