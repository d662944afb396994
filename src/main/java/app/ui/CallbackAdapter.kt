/*
 * Routes calls from several functional interfaces to one stored target, whose expected type is set
 * by kind. accept and the one-argument apply pick a cast by kind. onClick, test and the
 * two-argument apply ignore kind and each cast the target to one fixed type. A target of the wrong
 * type for its kind fails with ClassCastException on the first call.
 */
package app.ui

import android.view.View
import app.adapter.AdapterCallback
import app.archive.DownloadEventHandler
import app.common.ui.ActionRunnable
import app.lambda.DispatchLambda
import app.lambda.ReferenceDispatcher
import app.rx.BiMapper
import app.rx.Condition
import app.rx.Mapper
import app.session.CallbackLambda
import app.session.ServiceDefinitions
import app.session2.SessionCallbacks
import app.text.TextPredicate
import io.reactivex.functions.Consumer
import stories.AnswerCallback
import stories.ListResultCallback
import stories.PairResultCallback

/** The one-argument callbacks these casts expect (the merged app.gateway.ActionDispatcher was one). */
private typealias ActionDispatcher = (Any?) -> Any?

/**
 * Адаптер, передающий вызовы функциональных интерфейсов сохранённой функции [target];
 * нужная функция выбирается по [kind].
 */
class CallbackAdapter(val kind: Int, val target: Any) :
    TooltipClickListener,
    Consumer<Any?>,
    Mapper<Any, Any?>,
    BiMapper<Any, Any, Any?>,
    Condition<Any> {

    /**
     * Unlisted kinds, such as 5 or 14, fall through to SessionCallbacks. Example: kind 8 with a
     * ListResultCallback target forwards o to its invoke.
     */
    override fun accept(o: Any?) {
        when (kind) {
            3 -> (target as AdapterCallback).invoke(o)
            4 -> (target as ActionDispatcher).invoke(o)
            6 -> (target as PairResultCallback).invoke(o)
            7 -> (target as PairResultCallback).invoke(o)
            8 -> (target as ListResultCallback).invoke(o)
            9 -> (target as ListResultCallback).invoke(o)
            10 -> (target as ListResultCallback).invoke(o)
            11 -> (target as AnswerCallback).invoke(o)
            12 -> (target as DownloadEventHandler).invoke(o)
            13 -> (target as CallbackLambda).invoke(o)
            15 -> (target as DownloadEventHandler).invoke(o)
            16 -> (target as ActionDispatcher).invoke(o)
            else -> (target as SessionCallbacks).invoke(o)
        }
    }

    /**
     * Unlisted kinds default to ReferenceDispatcher, and the target's result is returned as is.
     */
    override fun apply(o: Any): Any? {
        return when (kind) {
            1 -> (target as DispatchLambda).invoke(o)
            2 -> (target as DispatchLambda).invoke(o)
            18 -> (target as ActionDispatcher).invoke(o)
            19 -> (target as ActionDispatcher).invoke(o)
            20 -> (target as ActionDispatcher).invoke(o)
            21 -> (target as ActionDispatcher).invoke(o)
            22 -> (target as ActionDispatcher).invoke(o)
            23 -> (target as ReferenceDispatcher).invoke(o)
            24 -> (target as ReferenceDispatcher).invoke(o)
            25 -> (target as ReferenceDispatcher).invoke(o)
            26 -> (target as ActionDispatcher).invoke(o)
            27 -> (target as ReferenceDispatcher).invoke(o)
            28 -> (target as ReferenceDispatcher).invoke(o)
            else -> (target as ReferenceDispatcher).invoke(o)
        }
    }

    override fun onClick(view: View) {
        (target as ActionRunnable).run()
    }

    /**
     * The target's result is cast to Boolean, so any other result type throws.
     */
    override fun test(o: Any): Boolean {
        return (target as TextPredicate).invoke(o) as Boolean
    }

    override fun apply(o: Any, o1: Any): Any? {
        return (target as ServiceDefinitions).invoke(o, o1)
    }
}
