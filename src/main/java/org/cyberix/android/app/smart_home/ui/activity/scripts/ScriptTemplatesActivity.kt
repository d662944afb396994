/*
 * Opens the script navigation graph at a start screen chosen by the launching intent. With a
 * "template" extra it starts at the script screen and passes that parcelable on; otherwise it
 * starts at the templates list with an optional "title" string. The graph is inflated and its
 * start destination set before setGraph(), which binds the start arguments to that destination.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.ui.window.WindowBars
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R

class ScriptTemplatesActivity : SmartHomeBaseActivity() {
    override fun provideLayoutRes(): Int = R.layout.activity_script_templates

    override fun isCameraScreen(): Boolean = true

    override fun onServerRestored() {
        Logger.log("onServerAvailable")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowBars.setColors(window, R.color.bg, R.color.bg)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_script) as NavHostFragment
        val navController = navHostFragment.navController

        val navInflater = navController.navInflater
        val navGraph = navInflater.inflate(R.navigation.nav_graph_scripts)

        val startArgs: Bundle
        // Only the key's presence is checked, so an extra that is present but null still picks the
        // script screen.
        if (intent.hasExtra("template")) {
            navGraph.setStartDestination(R.id.scriptFragment)
            startArgs = bundleOf(
                Pair("template", intent.getParcelableExtra<Parcelable>("template"))
            )
        } else {
            // getStringExtra() gives null when "title" is absent, and that null is passed into the
            // start arguments as it is.
            navGraph.setStartDestination(R.id.scriptTemplatesFragment2)
            startArgs = bundleOf(
                Pair("title", intent.getStringExtra("title"))
            )
        }

        // The arguments apply to whichever start destination was set above.
        navController.setGraph(navGraph, startArgs)
    }
}
