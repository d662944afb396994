/*
 * Activity lifecycle callbacks whose `kind` picks the behaviour, with `target` holding that kind's
 * state and cast in every callback, so `kind` and `target` must be paired correctly at
 * construction. Kind 0 counts started activities to detect a return to the foreground. Kind 1
 * wraps each event in a task for a measurement object. Kind 2 reports push-notification opens once
 * per message id. Kind 3 measures frame jank for each activity between resume and pause and logs
 * it on pause. Any other kind keeps ApplicationSmartHome.mainActivityActive in step with a
 * MainActivity being created and destroyed.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.internal.measurement.f1_2
import com.google.android.gms.internal.measurement.i1_2
import com.google.android.gms.internal.measurement.j1_2
import com.google.android.gms.internal.measurement.r1_2
import com.google.android.gms.internal.measurement.t1_2
import com.google.android.gms.internal.measurement.u1_2
import com.google.android.gms.internal.measurement.v0_2

import app.jank.ActivityJankState
import app.jank.FrameCounter
import app.jank.FrameListener

import io.appmetrica.analytics.impl.AppStartupStep

import org.cyberix.android.app.smart_home.ApplicationSmartHome

import java.util.ArrayDeque
import java.util.LinkedHashMap

class ActivityLifecycleListener(
    val kind: Int,
    val target: Any?
) : Application.ActivityLifecycleCallbacks {

    private var configChangeInProgress = false

    /**
     * This constructor always pairs kind 0 with a ForegroundTracker that reports to `reporter`.
     */
    constructor(reporter: AppStartupStep) : this(0, ForegroundTracker(ReporterCallbacks(0, reporter)))

    /**
     * Kind 3 gets a map keyed by activity. Every other kind gets an ArrayDeque with an initial
     * capacity of 10, which kind 2 uses as its set of seen message ids.
     */
    constructor(kind: Int) : this(
        kind, when (kind) {
            3 -> LinkedHashMap<Activity, ActivityJankState>()
            else -> ArrayDeque<String>(10)
        }
    )

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        when (kind) {
            0 -> { }
            // Kind 1 handles every callback the same way: it packs the arguments into a task and
            // passes it to target.b. The integer argument tells apart the events that share a task
            // class.
            1 -> (target as i1_2)
                .b(f1_2(this, savedInstanceState, activity))
            2 -> {
                val intent = activity.intent
                if (intent != null) {
                    // Seen ids make an activity that is re-created with the same intent return
                    // early, so each message is reported only once.
                    val messageIds = target as ArrayDeque<String?>
                    var analyticsData: Bundle? = null
                    try {
                        val extras = intent.extras
                        if (extras != null) {
                            // "google.message_id" is tried first and "message_id" second. A null
                            // or empty id skips the duplicate check but still goes on to
                            // analytics.
                            var messageId = extras.getString("google.message_id")
                            if (messageId == null) {
                                messageId = extras.getString("message_id")
                            }
                            if (!TextUtils.isEmpty(messageId)) {
                                if (messageIds.contains(messageId)) {
                                    return
                                }
                                messageIds.add(messageId)
                            }
                            analyticsData = extras.getBundle("gcm.n.analytics_data")
                        }
                    } catch (e: RuntimeException) {
                        Log.w("FirebaseMessaging", "Failed trying to get analytics data from Intent extras.", e)
                    }
                    // Reporting needs "google.c.a.e" to be exactly "1". The bundle is then passed
                    // to qq.c_2.G with "_no" whether or not conversion tracking ran.
                    if (analyticsData != null && "1" == analyticsData.getString("google.c.a.e")) {
                        if (analyticsData != null) {
                            // Conversion tracking runs only when "google.c.a.tc" is "1". The
                            // campaign id from "google.c.a.c_id" may be null and is passed on as
                            // it is.
                            if ("1" == analyticsData.getString("google.c.a.tc")) {
                                val connector: cb.a_2? = ab.g_2.d().b(cb.a_2::class.java) as cb.a_2?
                                if (Log.isLoggable("FirebaseMessaging", 3)) {
                                    Log.d(
                                        "FirebaseMessaging",
                                        "Received event with track-conversion=true. Setting user property and reengagement event"
                                    )
                                }
                                if (connector != null) {
                                    val campaignId = analyticsData.getString("google.c.a.c_id")
                                    val connectorImpl = connector as cb.b_2
                                    // The user property is skipped when db.a_2.c contains "fcm",
                                    // but the "_cmp" event below is always sent.
                                    if (!db.a_2.c.contains("fcm")) {
                                        val measurement = connectorImpl.a.a as i1_2
                                        measurement.b(j1_2(measurement, campaignId, 1))
                                    }
                                    val params = Bundle()
                                    params.putString("source", "Firebase")
                                    params.putString("medium", "notification")
                                    params.putString("campaign", campaignId)
                                    connectorImpl.a("fcm", "_cmp", params)
                                } else {
                                    Log.w(
                                        "FirebaseMessaging",
                                        "Unable to set user property for conversion tracking:  analytics library is missing"
                                    )
                                }
                            } else if (Log.isLoggable("FirebaseMessaging", 3)) {
                                Log.d(
                                    "FirebaseMessaging",
                                    "Received event with track-conversion=false. Do not set user property"
                                )
                            }
                        }
                        qq.c_2.G(analyticsData, "_no")
                    }
                }
            }

            3 -> { }
            else -> {
                // The check matches a substring, so any activity whose local class name contains
                // "MainActivity" sets the flag. onActivityDestroyed clears it with the same test.
                if (activity.localClassName.contains("MainActivity"))
                    (target as ApplicationSmartHome).mainActivityActive = true
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        when (kind) {
            // startedActivities counts starts minus stops. On first launch it goes from 0 to 1
            // while hasStarted is false, so onForeground does not fire. After every activity
            // stops, the count is 0, and the next start takes it to 1 with hasStarted true, which
            // fires onForeground unless the last stop was part of a configuration change.
            0 -> with(target as ForegroundTracker) {
                ++startedActivities
                if (startedActivities == 1 && hasStarted && !configChangeInProgress) // became foreground
                    onForeground() // call on app foreground
                hasStarted = true
                configChangeInProgress = false
            }
            1 -> (target as i1_2)
                .b(t1_2(this, activity, 1))
            2 -> {}
            3 -> {}
            else -> {}
        }
    }

    override fun onActivityResumed(activity: Activity) {
        when (kind) {
            0 -> { }
            1 -> (target as i1_2)
                .b(t1_2(this, activity, 0))
            2 -> {}
            3 -> with(target as MutableMap<Activity, ActivityJankState>) {
                // The jank state is made on first resume and reused after that. The `c` flag keeps
                // tracking from being switched on twice when resumes repeat.
                val state: ActivityJankState = this.getOrPut(activity) {
                    val counter = FrameCounter()
                    ActivityJankState(counter, c4.f_2(activity.window, FrameListener(0, counter)))
                }
                val jankStats = state.jankStats
                if (!jankStats.c) {
                    val impl = jankStats.b
                    impl.d.decorView.post(c4.g_2(true, impl))
                    jankStats.c = true
                }
            }

            else -> {}
        }
    }

    override fun onActivityPaused(activity: Activity) {
        when (kind) {
            0 -> { }
            1 -> (target as i1_2)
                .b(u1_2(this, activity, 1))
            2 -> {}
            3 -> with(target as Map<Activity, ActivityJankState>) {
                val state = this[activity]
                if (state != null) {
                    val jankStats = state.jankStats
                    if (jankStats.c) {
                        val impl = jankStats.b
                        // Pause switches tracking off the same way resume switched it on, so
                        // frames are counted only while the activity is resumed.
                        impl.d.decorView.post(c4.g_2(false, impl))
                        jankStats.c = false
                    }
                    val counter = state.counter
                    // takes a snapshot and resets the counters
                    val stats = synchronized(counter) {
                        val snapshot = app.jank.FrameStats(
                            counter.frames,
                            counter.jankyFrames,
                            counter.maxFrameNanos / 1E06
                        )
                        counter.frames = 0
                        counter.jankyFrames = 0
                        counter.maxFrameNanos = 0L
                        snapshot
                    }
                    // A window with no frames logs nothing. Because the counters were reset above,
                    // each log line covers one resume-to-pause window.
                    if (stats.frames > 0) {
                        val log = hr.d_2.a
                        log.o("JankStats")
                        log.g(
                            "%s: frames=%d janky=%d (%.1f%%) maxFrameMs=%.1f",
                            activity.javaClass.simpleName,
                            stats.frames, stats.jankyFrames, stats.jankyPercent, stats.maxFrameMs
                        )
                    }
                }
            }
            else -> {}
        }
    }


    override fun onActivityStopped(activity: Activity) {
        when (kind) {
            // This decrement balances the increment in onActivityStarted and brings the count back
            // to 0 when the app goes to the background.
            0 -> {
                (target as ForegroundTracker).startedActivities--
                configChangeInProgress = activity.isChangingConfigurations
            }
            1 -> (target as i1_2)
                .b(u1_2(this, activity, 0))
            2 -> {}
            3 -> {}
            else -> {}
        }
    }


    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        when (kind) {
            0 -> { }
            1 -> {
                val receiver = v0_2()
                (target as i1_2).b(r1_2(this, activity, receiver))
                // Whatever receiver.A(50L) returns is merged into outState, and a null result
                // leaves outState as it was.
                val saved = receiver.A(50L)
                if (saved != null) {
                    outState.putAll(saved)
                }
            }
            2 -> {}
            3 -> { }
            else -> {}
        }
    }


    override fun onActivityDestroyed(activity: Activity) {
        when (kind) {
            0 -> { }
            1 -> (target as i1_2)
                .b(t1_2(this, activity, 2))
            2 -> {}
            // Removing the entry on destroy stops the map from holding destroyed activities and
            // their frame counters.
            3 -> (target as MutableMap<Activity, ActivityJankState>).remove(activity)
            else -> if (activity.localClassName.contains("MainActivity"))
                (target as ApplicationSmartHome).mainActivityActive = false
        }
    }
}
