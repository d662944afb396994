/*
 * Exposes a DeviceProcessAddingFragment's views through WizardViews and runs one stored action at
 * most once. cancelOrRun sets done and busy under the object's monitor, runs the work outside the
 * lock, then clears busy and wakes waiting threads, so isBusy shows whether the work is still in
 * flight. The view accessors, cancelOrRun and isInputValid each cast target to a different type,
 * so which of them may be called depends on what target holds.
 */
package app.ui.stage

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.m_2
import app.connection2.OfflineErrorCodes
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixProgressBar
import transition.CancelableTransition

class ProcessViewHolder : WizardViews {
    @JvmField
    var done: Boolean = false

    /**
     * Cleared in the finally block, so it drops even when the stored work throws.
     */
    @JvmField
    var busy: Boolean = false

    @JvmField
    var target: Any? = null

    override fun isDone(): Boolean {
        return done
    }

    override fun isBusy(): Boolean {
        return busy
    }

    // Runs at most once; waiting threads are woken when the work is finished
    fun cancelOrRun() {
        val holder: m_2?
        synchronized(this) {
            if (done) return
            done = true
            busy = true
            // The work is captured under the lock but run after the lock is released, so other
            // threads are not blocked on the monitor while it runs.
            holder = target as m_2?
        }
        try {
            if (holder != null) {
                val task = holder.b as Runnable?
                val transition = holder.c as CancelableTransition
                val fallback = holder.d as Runnable
                // When holder.b is null, the transition is cancelled before the fallback runs;
                // otherwise only b runs.
                if (task == null) {
                    transition.cancel()
                    fallback.run()
                } else {
                    task.run()
                }
            }
        } finally {
            // notifyAll must run while holding this monitor, or it throws
            // IllegalMonitorStateException.
            synchronized(this) {
                busy = false
                (this as Object).notifyAll()
            }
        }
    }

    /**
     * Each accessor reads the fragment's binding at call time and throws ClassCastException unless
     * target is that fragment.
     */
    override fun statusTitleView(): TextView {
        return (target as DeviceProcessAddingFragment).binding.statusTitle as TextView
    }

    override fun progressBar(): CyberixProgressBar {
        return (target as DeviceProcessAddingFragment).binding.progress as CyberixProgressBar
    }

    override fun timerImageView(): ImageView {
        return (target as DeviceProcessAddingFragment).binding.timerImage as ImageView
    }

    override fun primaryButton(): CyberixButton? {
        return (target as DeviceProcessAddingFragment).binding.primaryButton as CyberixButton?
    }

    override fun actionButton(): CyberixButton? {
        return (target as DeviceProcessAddingFragment).binding.actionButton as CyberixButton?
    }

    override fun stageCompletedView(): ImageView {
        return (target as DeviceProcessAddingFragment).binding.stageCompleted as ImageView
    }

    override fun titleView(): TextView {
        return (target as DeviceProcessAddingFragment).binding.title as TextView
    }

    override fun hintView(): TextView {
        return (target as DeviceProcessAddingFragment).binding.hint as TextView
    }

    override fun processHintView(): TextView {
        return (target as DeviceProcessAddingFragment).binding.processHint as TextView
    }

    override fun errorSupportTextView(): TextView {
        return (target as DeviceProcessAddingFragment).binding.errorSupportText
    }

    override fun helpView(): View {
        return (target as DeviceProcessAddingFragment).binding.help as CyberixButtonPlain
    }

    override fun anotherWayView(): View {
        return (target as DeviceProcessAddingFragment).binding.anotherWay as CyberixButtonPlain
    }

    override fun errorContainer(): FrameLayout {
        return (target as DeviceProcessAddingFragment).binding.errorContainer as FrameLayout
    }

    fun isInputValid(): Boolean {
        // A null target gives an empty string and false. For example, " ABC " becomes "abc" and
        // passes unless that code is in OfflineErrorCodes.codes.
        val input: String = (target as String?)?.trim()?.lowercase() ?: ""
        return input.isNotEmpty() && !OfflineErrorCodes.codes.contains(input)
    }
}
