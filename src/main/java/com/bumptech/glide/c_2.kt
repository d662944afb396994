/*
 * Download slot of an archive cell: Idle, Queued, PreparingCell, DeferredCell or ProgressCell.
 */
package com.bumptech.glide

import android.content.Context
import android.content.res.Resources
import app.camera.settings.ModeOption
import callbacks.AbilityResultCallback
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home_services.R

abstract class c_2 {

    companion object {
        /** Pairs the success and failure actions of an ability change. */
        @JvmStatic
        fun E(onSuccess: () -> Any?, onFailure: () -> Any?): AbilityResultCallback =
            AbilityResultCallback(onSuccess, onFailure)

        /**
         * Detection-class choices for the object sheet: "person" gets the person label and every
         * other class the any-object label, each described for the line or the perimeter editor.
         */
        @JvmStatic
        fun B(resources: Resources, objects: List<String>, perimeter: Boolean): ArrayList<ModeOption> =
            objects.mapTo(ArrayList()) { value ->
                val person = value == "person"
                val label = if (person) R.string.feature_camera_person_object else R.string.feature_camera_any_object
                val description = when {
                    person && perimeter -> R.string.feature_camera_person_object_perimeter_desc
                    person -> R.string.feature_camera_person_object_line_desc
                    perimeter -> R.string.feature_camera_any_object_perimeter_desc
                    else -> R.string.feature_camera_any_object_line_desc
                }
                ModeOption(value, resources.getString(label), resources.getString(description))
            }

        /** Analytics: a market link of a device was opened. */
        @JvmStatic
        fun u(context: Context) {
            AppMetrica.reportEvent("market_link_click")
        }

        /** Analytics: the script templates were opened. */
        @JvmStatic
        fun w(context: Context) {
            AppMetrica.reportEvent("scr_script_templates")
        }
    }
}
