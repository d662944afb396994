/*
 * Runs one startup step chosen by [kind], and the steps hand off to each other. Step 0 runs step 1
 * on a single-thread background pool. Step 2 refreshes the bootstrap state and then posts the
 * default step to the main handler, which runs the chain.
 */
package app.startup

import android.content.Context
import app.handlers.StartupHandler
import app.startup2.StartupBootstrap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Startup step selected by [kind]. */
class StartupTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Runs step 1 on a single background thread.
            0 -> ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()).execute(StartupTask(context, 1))
            1 -> AlertState.start(context, StartupHandler(0), AlertState.DEFAULT, false)
            2 -> {
                StartupBootstrap.ensureFresh()
                StartupBootstrap.mainHandler.post(StartupTask(context, 3))
            }
            else -> {
                StartupBootstrap.runChain(context)
            }
        }
    }
}
