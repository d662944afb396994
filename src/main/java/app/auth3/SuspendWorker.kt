/*
 * Runs one of four suspendable jobs chosen by the integer kind, with the same four untyped slots
 * read differently by each branch. Kinds 0 and 1 wrap their strings in request objects and pass
 * them to runAccountRequest or runAuthRequest. Kind 2 builds a captcha-backed account-creation
 * request through the view model's repository and reports success back to that view model. Any
 * other kind reads from a store into two shared Ref holders and returns Unit, so its caller reads
 * the outcome from those refs.
 */
package app.auth3

import accountmodel.CaptchaData
import accountmodel.RequestSuccess
import authrepo.AuthRepository
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.devices.AccountRepository
import org.cyberix.android.iotapi.entity.account.GrantType
import registration.RegistrationViewModel
import requests.RequestAction

/**
 * Each branch casts these fields to fixed types, so the kind must match the constructor arguments
 * or invoke throws ClassCastException.
 */
class SuspendWorker private constructor(
    private val kind: Int,
    private val target: Any?,
    private val firstValue: Any?,
    private val secondValue: Any?,
    private val extra: Any?,
) : suspend () -> Any? {

    /**
     * Used for kinds 0 to 2; kind comes last here but first in the primary constructor.
     */
    constructor(target: Any?, firstValue: String, secondValue: String, extra: Any?, kind: Int) :
        this(kind, target, firstValue, secondValue, extra)

    /**
     * Kind is fixed at 3 and target stays null; newData, store and version fill firstValue,
     * secondValue and extra, the slots the else branch casts back.
     */
    constructor(newData: Ref.ObjectRef<Any?>, store: y0.y_2<Any?>, version: Ref.IntRef) :
        this(3, null, newData, store, version)

    /**
     * Any kind other than 0, 1 or 2 reaches the else branch, which only works with the Ref-based
     * constructor's arguments.
     */
    override suspend fun invoke(): Any? = when (kind) {
        0 -> runAccountRequest(
            AccountRequest(
                target as AccountRepository,
                firstValue as String,
                secondValue as String,
                extra as String,
                1,
            )
        )
        1 -> runAuthRequest(
            RequestAction(
                target as AuthRepository,
                firstValue as String,
                secondValue as String,
                extra as GrantType,
                4,
            )
        )
        2 -> {
            val login = secondValue as String
            val viewModel = target as RegistrationViewModel
            val repository = viewModel.accountRepository
            // The captcha pairs the key held by the view model with the user's answer carried in
            // extra.
            val captcha = CaptchaData(viewModel.captchaKey, extra as String)
            val result = repository.performRequest(
                RequestType.ACCOUNT_CREATE,
                RequestAction(repository, firstValue as String, login, captcha, 3),
            )
            // The view model is notified only on RequestSuccess, but the result is returned in
            // every case.
            if (result is RequestSuccess) {
                viewModel.onAccountCreated(login)
            }
            result
        }
        else -> {
            val version = extra as Ref.IntRef
            val newData = firstValue as Ref.ObjectRef<Any?>
            val store = secondValue as y0.y_2<Any?>
            // If y0.b_2 is thrown, newData keeps whatever it holds at that moment: its earlier
            // value if i() threw, the freshly read one if only the version read threw; the catch
            // writes that value.
            try {
                newData.element = store.i()
                version.element = store.g().a()
            } catch (e: y0.b_2) {
                // The stored data could not be read: write the current value back and use its version.
                version.element = store.j(newData.element, true)
            }
            Unit
        }
    }
}
