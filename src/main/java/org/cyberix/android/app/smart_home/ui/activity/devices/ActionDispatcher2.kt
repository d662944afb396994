/*
 * Routes many unrelated callbacks through one class: `kind` picks the branch and `target` is cast
 * to whatever type that branch needs. Callbacks cover data-stream steps (accept, apply, test), a
 * lighting device-count result, fragment results carrying notify or IR-learning data, background
 * jobs (execute), reload triggers (g), a token task result and a chart value. No state is kept
 * beyond the two constructor values. The creator must pair each kind with a target of the matching
 * type, because a mismatch fails the cast with ClassCastException when the callback fires.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.util.Pair
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import bindings.ToolbarBinding

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import dashboard.DevicesCountCallback

import app.camera3.HousesListHolder

import lighting.LightingDevicesFragment

import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualGivingCommandFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualLearnedCommandsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRHubSelectionFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.RuleCondition
import org.cyberix.android.iotapi.entity.script.Script

/**
 * Only accept, apply, e, execute and g read `kind`; a, onCountLoaded, d, i, j and test always cast
 * `target` to one fixed type, so an instance works only through the callback that matches its
 * target.
 */
class ActionDispatcher2(
    val kind: Int,
    val target: Any?
) : j1.d1_2, IFillFormatter, df.g_2, df.f_2, df.d_2, c5.j_2, DevicesCountCallback, d9.a_2, v7.b_2, r2.g_2, yp.a_2 {

    // Scales the time by the target's rate and clamps the result to its last index
    override fun a(timeUs: Long): Long {
        val source = target as r2.r_2
        // The multiplication comes before the division so that fractions of a second still count:
        // 1_500_000 µs with e = 10 gives 15_000_000 / 1_000_000 = 15, whereas dividing first would
        // give 10.
        return t1.d0_2.j(timeUs * source.e / 1000000L, 0L, source.j - 1L)
    }

    override fun accept(value: Any?) {
        // Only kinds 5, 7, 11 and 12 have their own branches; every other kind ends up in the else
        // branch and needs a kl.f1_2 target.
        when (kind) {
            5 -> {
                val action = target as a2.f_2
                // The value is only type-checked, not used, so a value that is not a
                // ScriptFeatures throws before run() is called.
                value as ScriptFeatures
                action.run()
            }
            7 -> {
                val classType = target as EDeviceClassType
                val throwable = value as Throwable
                // The throwable is passed along with a format string that takes the device class
                // type as its single argument.
                timber.log.Timber.w(throwable, "loadTemplateMarketLinks %s", classType)
            }
            11 -> {
                val tmp0 = target as qj.e_2
                tmp0.invoke(value)
            }
            12 -> {
                val tmp0 = target as qj.e_2
                tmp0.invoke(value)
            }
            else -> {
                val tmp0 = target as kl.f1_2
                tmp0.invoke(value)
            }
        }
    }

    override fun apply(value: Any?): Any? {
        return when (kind) {
            4 -> {
                // The index may be null, and Pair.create keeps it as null in the pair.
                val index = target as Int?
                val script = value as Script
                // The script is changed in place before pairing, so the pair's second element is
                // the same instance, now marked selected.
                script.setSelected(true)
                Pair.create(index, script)
            }
            6 -> {
                val ruleCondition = target as RuleCondition
                val res = value as retrofit2.Response<*>
                // When res.a.h() is false, the RuntimeException carries the condition id and
                // res.a.d, and res is not returned; otherwise res is passed through unchanged.
                if (!res.a.h()) {
                    throw RuntimeException("Cannot delete RuleCondition id=" + ruleCondition.id + ", code=" + res.a.d)
                }
                res
            }
            10 -> {
                val tmp0 = target as mo.g1_2
                tmp0.invoke(value)
            }
            15 -> {
                val tmp0 = target as mo.g1_2
                tmp0.invoke(value)
            }
            16 -> {
                val tmp0 = target as mo.g1_2
                tmp0.invoke(value)
                // Unlike kinds 10 and 15, which return what invoke produces, kind 16 drops that
                // result and always yields Unit.
                Unit
            }
            else -> {
                val tmp0 = target as uo.p_2
                tmp0.invoke(value)
            }
        }
    }

    override fun onCountLoaded(count: Int) {
        val fragment = target as LightingDevicesFragment
        // With no binding, the method returns before touching any view, so the activity's refresh
        // indicator keeps spinning.
        val binding = fragment.binding ?: return
        ((fragment.m0() as LightingActivity).binding.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
        (binding.spinner as CyberixSpinner).visibility = 8
        // Only a positive count shows the device list; zero or a negative count falls through to
        // the empty state.
        if (count > 0) {
            (fragment.m0() as LightingActivity).showDevices()
            return
        }
        // No devices: show the empty state with an "add device" action
        val activity = fragment.m0() as LightingActivity
        timber.log.Timber.d("showNoDevicesView")
        (activity.binding.emptyState as CyberixEmptyState).visibility = 0
        (activity.binding.emptyState as CyberixEmptyState).setTitleRes(R.string.add_device)
        (activity.binding.emptyState as CyberixEmptyState).setDescriptionRes(R.string.no_devices_added)
        (activity.binding.emptyState as CyberixEmptyState).setLeftButtonTextRes(R.string.service_stub_button_add)
        (activity.binding.emptyState as CyberixEmptyState).setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        (activity.binding.emptyState as CyberixEmptyState).setOnLeftButtonClick(pk.b_2(activity, 2))
        (activity.binding.devicesContainer as FrameLayout).visibility = 8
        (activity.binding.holdButton as HoldActionButton).visibility = 4
        (activity.binding.errorState as CyberixEmptyState).visibility = 8
        ((activity.binding.toolbar as ToolbarBinding).second as CyberixIconButton).visibility = 8
        activity.hasDevices = false
    }

    override fun d(value: Any?) {
        val fragment = target as IRHubSelectionFragment
        val hubId = value as String?
        fragment.selectHub(hubId!!)
    }

    override fun e(bundle: Bundle, requestKey: String) {
        when (kind) {
            0 -> {
                val fragment = target as NotifySettingsFragment
                // When the bundle lacks the key, the list is empty, which leads to the ONCE mode
                // below.
                val days = DeviceUtils.toArrayList(bundle.getStringArrayList("notify_repeat_days") ?: emptyList())
                fragment.repeatDays = days

                // Repeat mode follows the number of selected days
                val selectedDays = kg.i.V0(days).size
                // The count from kg.i.V0 picks the mode: 0 gives ONCE, a count equal to
                // WeekDays.all.size gives DAILY, and any other count, such as 1, gives WEEKLY.
                fragment.repeatMode = if (selectedDays == 0) {
                    "ONCE"
                } else if (selectedDays == WeekDays.all.size) {
                    "DAILY"
                } else {
                    "WEEKLY"
                }

                (fragment.binding!!.repeatItem as CyberixListItem).setHint(fragment.repeatHint())
                fragment.updateState()
            }
            24 -> {
                val fragment = target as IRManualGivingCommandFragment
                fragment.F().e("learnResult")
                // If the key is missing it reads as false, so the learned-command step runs; only
                // an explicit AC combination skips it.
                if (!bundle.getBoolean("isAcCombination")) {
                    fragment.onCommandLearned(fragment.binding.buttonContainer)
                }
            }
            else -> {
                val fragment = target as IRManualLearnedCommandsFragment
                fragment.F().e("learnResult")
                fragment.onCommandLearned(fragment.binding!!.saveIrButton)
            }
        }
    }

    override fun execute(): Any? {
        return when (kind) {
            20 -> {
                val store = target as u7.k_2
                // Events recorded before this time are dropped
                val timeCutoffMs: Long = store.b.c() - store.d.d
                val write = store.a()
                // Counting and deleting share one transaction, so the per-transport counts passed
                // to store.n describe the same rows that the delete removes.
                write.beginTransaction()
                val deleted = try {
                    val selectionArgs = arrayOf(timeCutoffMs.toString())
                    val cursor =
                        write.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs)
                    try {
                        while (cursor.moveToNext()) {
                            // Called once per transport_name group with that group's row count,
                            // before any row is deleted.
                            store.n(cursor.getInt(0), cursor.getString(1), q7.c_2.MESSAGE_TOO_OLD)
                        }
                    } finally {
                        // Closing in finally releases the cursor even if store.n throws partway
                        // through the groups.
                        cursor.close()
                    }
                    val count = write.delete("events", "timestamp_ms < ?", selectionArgs)
                    // The transaction is marked successful only after the delete returns; an
                    // exception skips this line, and endTransaction then rolls back the whole
                    // step.
                    write.setTransactionSuccessful()
                    count
                } finally {
                    write.endTransaction()
                }
                // The result is the number of event rows deleted.
                deleted
            }
            else -> {
                val initializer = target as ai.u_2
                // Each element from store.h is passed to initializer.c's b with 1 and false; this
                // branch always returns null.
                val contexts = (initializer.b as u7.k_2).h(org.cyberix.android.iotapi.entity.camera.a_2(23)) as Iterable<n7.i>
                for (context in contexts) {
                    (initializer.c as t7.c_2).b(context, 1, false)
                }
                null
            }
        }
    }

    override fun g() {
        // Kinds 9 and 18 reload a dashboard, kind 22 reloads the house list, and every other kind
        // reloads IR vendors.
        when (kind) {
            9 -> {
                val activity = target as ClimateSettingsActivity
                val dashboardViewModel = activity.dashboardViewModel
                dashboardViewModel.loadDashboard(activity.houseId, activity.serviceId, null)
            }
            18 -> {
                val activity = target as LightingSettingsActivity
                val dashboardViewModel = activity.dashboardViewModel
                dashboardViewModel.loadDashboard(activity.houseId, activity.serviceId, null)
            }
            22 -> {
                val homesListActivity = (target as HousesListHolder).activity as HousesListActivity
                // The flag is set before loadHouses so that the load runs with onboarding allowed.
                homesListActivity.canShowNotificationHousesOnboarding = true
                homesListActivity.loadHouses()
            }
            else -> {
                val fragment = target as IRVendorFragment
                fragment.loadVendors()
            }
        }
    }

    override fun i(task: Task<*>): Any {
        val messaging = target as FirebaseMessaging
        // A false task.h() only causes the exception and message to be passed on; the method still
        // returns messaging.e(), so the failure never reaches the caller.
        if (!task.h()) {
            val exception = task.e()
            timber.log.Timber.w(exception, "Failed to reset Firebase token, sending cached one")
        }

        return messaging.e()
    }

    override fun getFillLinePosition(dataSet: ILineDataSet?, provider: LineDataProvider?): Float {
        // Both arguments are ignored; the result is always the right axis's minimum.
        return (target as LineChart).getAxisRight().axisMinimum
    }

    override fun test(value: Any?): Boolean {
        val tmp0 = target as c_2
        tmp0.invoke(value)
        // Returns true for every value unless invoke throws.
        return true
    }
}
