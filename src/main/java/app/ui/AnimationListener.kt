/*
 * Animator listener whose reaction to start, end and cancel is chosen by kind, with owner and
 * extra cast on each event to the types that kind expects. Both constructors fill the same fields.
 * Kind 1 keeps ActiveAnimations.currentAnimators matched to running animators, kind 3 forwards all
 * three events to an AnimationStep, and a kind without its own branch for an event falls back to
 * the adapter's handler.
 */
package app.ui

import actions.ClickDispatcher
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View
import androidx.lifecycle.r_2
import androidx.lifecycle.y_2
import app.animation.AnimationHolder
import app.animation.AnimationStep
import app.animation.ViewUtils
import kotlin.jvm.functions.Function0
import app.collection.AnimatorCollection
import app.transition.ActiveAnimations
import org.cyberix.android.app.smart_home.ui.activity.showcase.fragments.HighlightingFragment

/**
 * AnimatorListenerAdapter whose behaviour depends on [kind].
 */
class AnimationListener : AnimatorListenerAdapter {

    val kind: Int
    val extra: Any?
    val owner: Any?

    constructor(kind: Int, owner: Any?, extra: Any?, dummy: Boolean) {
        this.kind = kind
        this.owner = owner
        this.extra = extra
    }

    constructor(extra: Any?, kind: Int, owner: Any?) {
        this.kind = kind
        this.extra = extra
        this.owner = owner
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                super.onAnimationEnd(animation)
                val lifecycle = (extra as y_2).H()
                // The owner listener runs only when this check on extra's lifecycle against
                // r_2.STARTED passes; a null owner is skipped.
                if (lifecycle.d.a(r_2.STARTED)) {
                    val listener = owner as Function0<*>?
                    listener?.invoke()
                }
            }
            1 -> {
                val active = extra as AnimatorCollection
                // Removed from both collections so neither holds a finished animator;
                // onAnimationStart added it to currentAnimators.
                active.remove(animation)
                val animators = owner as ActiveAnimations
                animators.currentAnimators.remove(animation)
            }
            2 -> {
                val group = owner as HighlightingFragment
                // The click handler is attached only after the animation ends and receives the
                // AnimatorSet held in extra.
                group.showcaseGuide.setOnClickListener(ClickDispatcher(this, 29, extra as AnimatorSet))
            }
            3 -> {
                val stepHolder = extra as AnimationStep
                stepHolder.onEnd()
            }
            else -> {
                val stepHolder = extra as AnimationHolder
                // Moves the held animation to its end state before the owner view is told the
                // animation ended.
                stepHolder.impl.setFraction(1f)
                ViewUtils.dispatchAnimationEnd(owner as View)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            3 -> {
                val stepHolder = extra as AnimationStep
                // Android calls onAnimationCancel before onAnimationEnd, so a cancelled step gets
                // onCancel and then onEnd.
                stepHolder.onCancel()
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> {
                val animators = owner as ActiveAnimations
                animators.currentAnimators.add(animation)
            }
            3 -> {
                val stepHolder = extra as AnimationStep
                stepHolder.onStart()
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
