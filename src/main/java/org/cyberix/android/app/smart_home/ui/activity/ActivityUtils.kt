/*
 * Groups stateless helpers for activity code: null fallbacks that substitute a default or supplied
 * object, small string and list builders, an executor shutdown that blocks until termination, and
 * compare-and-set retry loops on atomic references. No function keeps state between calls, so they
 * can be called in any order.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.jvm.internal.Intrinsics
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.VoiceSettings
import org.cyberix.android.iotapi.entity.device.VoiceSoundFeedback
import org.cyberix.android.iotapi.entity.script.Condition
import app.smarthome.data.ServiceSupplier
import java.util.concurrent.ExecutorService

object ActivityUtils {

  @JvmStatic
  fun combineHash(nameHash: Int, ordinal: Int, typeHash: Int): Int {
    // The ordinal is added before multiplying. For example, nameHash 10, ordinal 2 and typeHash 31
    // give (10 + 2) * 31 = 372, and Int overflow wraps silently.
    return (nameHash + ordinal) * typeHash
  }

  @JvmStatic
  fun requireAnimatedValue(animation: ValueAnimator?, label: String, cast: String): Any? {
    // label is the parameter name reported if animation is null, and cast is the message used if
    // the animated value is null.
    Intrinsics.checkNotNullParameter(animation, label)
    val value = animation!!.animatedValue
    Intrinsics.checkNotNull(value, cast)
    return value
  }

  @JvmStatic
  fun orEmptyString(value: Any?): Any {
    return value ?: ""
  }

  @JvmStatic
  fun orDefaultFeedback(value: Any?, defaultObj: VoiceSoundFeedback?): Any {
    // requireNonNull throws a NullPointerException with message "defaultObj" only when both value
    // and defaultObj are null.
    return value ?: Objects.requireNonNull(defaultObj, "defaultObj")!!
  }

  @JvmStatic
  fun orSupplied(settings: VoiceSettings?, supplier: ServiceSupplier): Any {
    // supplier.get() is called only when settings is null, and a null result from it throws.
    return settings ?: Objects.requireNonNull(supplier.get(), "supplier.get()")!!
  }

  @JvmStatic
  fun orFallbackFeedback(feedback: VoiceSoundFeedback?, fallback: VoiceSoundFeedback?): Any {
    // Follows the same rule as orDefaultFeedback: fallback is checked only when feedback is null.
    return feedback ?: Objects.requireNonNull(fallback, "defaultObj")!!
  }

  @JvmStatic
  fun weekdayNames(): List<String> {
    val names = arrayOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")
    val result = ArrayList<String>(names.size)
    for (i in names.indices) {
      result.add(Objects.requireNonNull(names[i])!!)
    }
    // Builds a fresh read-only list on every call, in Monday-to-Sunday order.
    return Collections.unmodifiableList(result)
  }

  @JvmStatic
  fun appendResString(ctx: Context, resId: Int, builder: StringBuilder, prefix: String) {
    // prefix is appended after the resource text, so builder ends with it.
    builder.append(ctx.getString(resId))
    builder.append(prefix)
  }

  @JvmStatic
  fun shutdownAndAwait(service: ExecutorService) {
    // The common pool is shared and is never shut down here, and an already terminated service
    // needs no work.
    if (service === ForkJoinPool.commonPool()) return
    if (service.isTerminated) return

    service.shutdown()
    var interrupted = false
    var terminated = false
    // Each awaitTermination waits up to one day per round, and the loop repeats until termination
    // is confirmed.
    while (!terminated) {
      try {
        terminated = service.awaitTermination(1, TimeUnit.DAYS)
      } catch (e: InterruptedException) {
        // Only the first interrupt switches to shutdownNow to interrupt running tasks. Later
        // interrupts are swallowed while waiting continues.
        if (!interrupted) {
          service.shutdownNow()
          interrupted = true
        }
      }
    }
    // Restores the interrupt status that the caught exceptions cleared, so the caller still sees
    // it.
    if (interrupted) {
      Thread.currentThread().interrupt()
    }
  }

  @JvmStatic
  fun isBlank(s: String): Boolean {
    val len = s.length
    var i = 0
    while (i < len) {
      // Steps by code points so that a surrogate pair is tested as one character. An empty string
      // returns true.
      val cp = Character.codePointAt(s, i)
      if (!Character.isWhitespace(cp)) return false
      i += Character.charCount(cp)
    }
    return true
  }

  @JvmStatic
  fun casReference(ref: AtomicReference<in Throwable?>, expected: Throwable?, newValue: Throwable?): Boolean {
    // After a failed swap the loop retries only while the stored value is still identical to
    // expected. It returns false as soon as a different value is read.
    while (true) {
      if (ref.compareAndSet(expected, newValue)) return true
      if (ref.get() !== expected) return false
    }
  }

  @JvmStatic
  fun casArrayElementToNull(array: AtomicReferenceArray<in Any?>, index: Int, expected: Any?): Boolean {
    while (true) {
      // Uses the same retry rule as casReference, clearing the slot at index to null.
      if (array.compareAndSet(index, expected, null)) return true
      if (array.get(index) !== expected) return false
    }
  }

  @JvmStatic
  fun <T> casFieldToNull(updater: AtomicReferenceFieldUpdater<T, in Any?>, thisRef: T, expected: Any?): Boolean {
    while (true) {
      // Uses the same retry rule as casReference, clearing the field of thisRef to null.
      if (updater.compareAndSet(thisRef, expected, null)) return true
      if (updater.get(thisRef) !== expected) return false
    }
  }

  @JvmStatic
  fun deviceConditionMatches(cond: Condition, device: Device, expectedKind: String): Boolean {
    // The kind is looked up by the condition's property id, and a null kind throws through the !!
    // operator.
    val kind = device.getKindById(cond.getPropertyId())
    return kind!!.equals(expectedKind)
  }
}
