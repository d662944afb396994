/*
 * Implements many single-method callback interfaces in one class, with the kind given at
 * construction choosing the branch each method runs. Branches mostly cast their argument and
 * forward it to a helper or read a field, so a kind must be paired with the argument type its
 * branch expects. The larger branches filter Wi-Fi networks by SSID prefix and turn a completed
 * task's bundle into a registration token or an IOException.
 */
package app.controllers.wizard

import android.app.Activity
import android.app.ActivityManager
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.util.Log
import com.google.android.gms.tasks.Task
import d9.g_2
import d9.p_2
import e5.b1_2
import e5.z0
import h8.x_2
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.impl.C2
import io.appmetrica.analytics.impl.jm_2
import io.appmetrica.analytics.impl.uk_2
import j2.m0_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import q1.s0_2
import app.camera2.OutcomeFailure
import ua.f0_2
import app.dispatch5.WifiNetwork

// One implementation shared by several callbacks; [kind] selects the behaviour.
class MultiCallback(val kind: Int) : d9.a_2, k7.e_2, ta.f_2, e5.a1_2, df.d_2, df.f_2, FunctionWithThrowable, t1.f_2, df.b_2 {

    // The second argument is not used.
    constructor(kind: Int, captured: Any?) : this(kind)

    /**
     * Kinds 8 to 11 call e, c, a or b on manager; any other kind calls f.
     */
    override fun a(manager: z0, item: b1_2, flag: Boolean) {
        when (kind) {
            8 -> manager.e(item)
            9 -> manager.c(item)
            10 -> manager.a(item)
            11 -> manager.b()
            else -> manager.f()
        }
    }

    /**
     * Kind 14 logs the throwable as a failed platform-version load; the other branches only cast,
     * so a value of another type throws ClassCastException.
     */
    override fun accept(t: Any?) {
        when (kind) {
            14 -> {
                val th = t as Throwable
                hr.d_2.a.e(th, "load platform version failed", *arrayOfNulls<Any>(0))
            }
            21 -> {
                val x = t as m0_2
                x.b.javaClass
            }
            else -> {
                val unit = t as jg.o_2
            }
        }
    }

    /**
     * Returns jg.o_2.a for any lists, after casting both arguments.
     */
    override fun apply(t: Any?, u: Any?): Any {
        val supportedClasses = t as List<*>
        val disabledClasses = u as List<*>
        return jg.o_2.a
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
    override fun i(task: Task<*>): Any? {
        when (kind) {
            2 -> return 403
            3 -> return -1
        }
        val taskImpl = task as p_2
        // Under the task's lock the completion check comes first; a cancelled task throws
        // CancellationException, an IOException failure is rethrown as is, any other failure is
        // wrapped in g_2, and otherwise the stored result is returned.
        val bundle = synchronized(taskImpl.a) {
            val hasComplete = taskImpl.c
            x_2.k("Task is not yet complete", hasComplete)
            if (taskImpl.d) throw CancellationException("Task is already canceled.")
            if (taskImpl.f is IOException) throw taskImpl.f as IOException
            val theFail = taskImpl.f
            if (theFail != null) throw g_2(theFail)
            taskImpl.e
        }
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

    override fun apply(t: Any?): Any? {
        return when (kind) {
            5 -> {
                val msg = t as mc.f_2
                val encoder = com.google.firebase.messaging.r_2.a
                val bos = ByteArrayOutputStream()
                // On IOException the bytes written so far are returned, which may be none.
                try {
                    encoder.l(msg, bos)
                } catch (e: IOException) {
                }
                bos.toByteArray()
            }
            6 -> {
                t as d2.s_2
                t.t()
                f0_2.p(qq.c_2.a0(util.array.I.b, MultiCallback(22)))
            }
            15 -> {
                val th = t as Throwable
                OutcomeFailure(th)
            }
            17 -> C2.b(t as ActivityManager)
            18 -> jm_2.b(t as Activity)
            19 -> uk_2.b(t as SubscriptionManager)
            20 -> {
                val n = t as r2.n_2
                n.javaClass.simpleName
            }
            22 -> (t as s0_2).c
            25 -> {
                val millis = t as Long
                nf.d_2(mp.b_2(), 1).g()
            }
            27 -> (t as o3.a_2).b
            28 -> (t as o3.a_2).c
            else -> t as l3.v_2
        }
    }
}
