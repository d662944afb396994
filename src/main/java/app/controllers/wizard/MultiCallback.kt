/*
 * Implements many single-method callback interfaces in one class, with the kind given at
 * construction choosing the branch each method runs. Branches mostly cast their argument and
 * forward it to a helper or read a field, so a kind must be paired with the argument type its
 * branch expects. The larger branches filter Wi-Fi networks by SSID prefix and turn a completed
 * task's bundle into a registration token or an IOException.
 */
package app.controllers.wizard

import android.os.Bundle
import android.util.Log
import androidx.media3.common.TrackGroup
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.text.CuesWithTiming
import androidx.transition.Transition
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.ByteArrayOutputStream
import java.io.IOException
import app.camera2.OutcomeFailure
import app.dispatch5.WifiNetwork
import timber.log.Timber

// One implementation shared by several callbacks; [kind] selects the behaviour.
class MultiCallback(val kind: Int) : Continuation<Any?, Any?>, Transformer<Any, Any?>, Consumer<Any>,
    Function<Any, Any?>, FunctionWithThrowable<Any, Any?>, androidx.media3.common.util.Consumer<Any>,
    BiFunction<Any, Any, Any> {

    // The second argument is not used.
    constructor(kind: Int, captured: Any?) : this(kind)

    /**
     * Kinds 8 to 11 tell listener that the transition started, ended, was cancelled or paused; any
     * other kind that it resumed.
     */
    fun notifyListener(listener: Transition.TransitionListener, transition: Transition, isReverse: Boolean) {
        when (kind) {
            8 -> listener.onTransitionStart(transition)
            9 -> listener.onTransitionEnd(transition)
            10 -> listener.onTransitionCancel(transition)
            11 -> listener.onTransitionPause(transition)
            else -> listener.onTransitionResume(transition)
        }
    }

    /**
     * Kind 14 logs the throwable as a failed platform-version load; the other branches only cast,
     * so a value of another type throws ClassCastException.
     */
    override fun accept(t: Any) {
        when (kind) {
            14 -> {
                val th = t as Throwable
                Timber.e(th, "load platform version failed")
            }
            else -> {
                val unit = t as Unit
            }
        }
    }

    /**
     * Returns Unit for any lists, after casting both arguments.
     */
    override fun apply(t: Any, u: Any): Any {
        val supportedClasses = t as List<*>
        val disabledClasses = u as List<*>
        return Unit
    }

    /**
     * E.g. "SH-WiFi-12" passes kind 0 only, "Home" passes only the other kinds, and "ACME-SW-1"
     * passes neither.
     */
    fun filterDevice(r: WifiNetwork): Boolean {
        return when (kind) {
            0 -> r.ssid.startsWith("SH-WiFi-")
            else -> !r.ssid.startsWith("ACME-SW-") && !r.ssid.startsWith("SH-WiFi-")
        }
    }

    /**
     * Kinds 2 and 3 return the fixed values 403 and -1 without reading the task; other kinds
     * unwrap its result.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            2 -> return 403
            3 -> return -1
        }
        // An incomplete task throws IllegalStateException and a cancelled one
        // CancellationException, an IOException failure is rethrown as is, any other failure is
        // wrapped in RuntimeExecutionException, and otherwise the stored result is returned.
        val bundle = task.getResult(IOException::class.java)
        // A null result becomes IOException("SERVICE_NOT_AVAILABLE").
        val extras = bundle as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // "registration_id" is preferred, with "unregistered" as fallback; either non-null value
        // is returned.
        val registrationId = extras.getString("registration_id") ?: extras.getString("unregistered")
        if (registrationId == null) {
            val error = extras.getString("error")
            // Without an id, "RST" maps to INSTANCE_ID_RESET, any other error text is thrown as
            // its own message, and a bundle with neither is logged with a stack trace and reported
            // as SERVICE_NOT_AVAILABLE.
            if ("RST" == error) throw IOException("INSTANCE_ID_RESET")
            if (error != null) throw IOException(error)
            Log.w("FirebaseMessaging", "Unexpected response: $extras", Throwable())
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        return registrationId
    }

    override fun apply(t: Any): Any? {
        return when (kind) {
            5 -> {
                val msg = t as MessagingClientEventExtension
                val bos = ByteArrayOutputStream()
                // On IOException the bytes written so far are returned, which may be none.
                try {
                    msg.writeTo(bos)
                } catch (e: IOException) {
                }
                bos.toByteArray()
            }
            15 -> {
                val th = t as Throwable
                OutcomeFailure(th)
            }
            20 -> {
                val n = t as Extractor
                n.javaClass.simpleName
            }
            22 -> (t as TrackGroup).type
            27 -> (t as CuesWithTiming).startTimeUs
            28 -> (t as CuesWithTiming).durationUs
            else -> t
        }
    }
}
