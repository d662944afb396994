/*
 * One class serves many callback interfaces, and the kind given to the constructor picks which
 * cast of target, and which call, each interface method makes. Each method tests only the kinds
 * meant for it and sends every other kind to its else branch. target is never type-checked before
 * a cast, so the caller must pair each kind with the object type that its branch expects, or a
 * ClassCastException follows.
 */
package app.dashboard

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import app.auth.password.StringPairListener
import app.auth.tasks.FragmentTask
import app.holder.ComponentHolder
import app.devicegroup2.ResultMapper
import app.util.DeviceRepository
import app.form.state.BooleanCondition
import app.form.state.StringCallback
import app.form.state.StringMatcher
import app.home2.RequestCallback
import app.ir.manual.UiCallback
import app.session.SessionState
import app.text.TextChecks
import app.ui.binding.AlarmHintBinding
import app.ui.binding.ScreenHeaderBinding
import app.ui.input.InputScreen
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import app.camera3.PasswordInputErrorSequence
import app.camera3.ScreenController
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.u_2
import onboarding.EventHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerHelper
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment
import org.cyberix.android.iotapi.entity.house.ControllerRename
import org.cyberix.android.iotapi.net.ApiServiceClient

class DispatchingCallback(
    val kind: Int,
    val target: Any,
) : df.d_2<Any?>, df.f_2<Any?, Any?>, r0.n_2, j1.d1_2,
    c5.j_2, qe.a_2, u1.s_2<Any?>,
    FunctionWithThrowable<Any?, Any?>, StringPairListener,
    t1.j_2 {
    @Throws(Throwable::class)
    override fun apply(o: Any?): Any? {
        return when (kind) {
            1 -> (target as ResultMapper).invoke(o) as List<*>
            else -> u_2.a(target as u_2, o as LocationManager)
        }
    }

    override fun a(
        timeUs: Long,
        data: t1.p_2,
    ) {
        // Kind 8 forwards to r2.b_2.d and every other kind to r2.b_2.e, each with the time, the
        // data and field c of target.
        val source = target as y3.d0_2

        when (kind) {
            8 -> r2.b_2.d(
                timeUs,
                data,
                source
                    .c,
            )

            else -> r2.b_2.e(
                timeUs,
                data,
                source
                    .c,
            )
        }
    }

    /**
     * Kinds 2 and 3 both invoke a GuardHeaderItem, whose own mode then chooses between storing
     * reports and handling a failure. Kind 0 goes to UiCallback, and kind 20 and every other kind
     * go to EventHandler.
     */
    override fun accept(o: Any?) {
        when (kind) {
            0 -> (target as UiCallback).invoke(o)
            2 -> (target as GuardHeaderItem).invoke(o)
            3 -> (target as GuardHeaderItem).invoke(o)
            20 -> (target as EventHandler).invoke(o)
            else -> (target as EventHandler).invoke(o)
        }
    }

    override fun onResult(
        first: String,
        second: String,
    ) {
        // Both strings are unused. FragmentTask with code 0 is posted to the main looper of the
        // fragment's o0(), so it runs after this call returns, while notifyChanged on the shared
        // SessionState runs at once.
        val fragment = target as GreetingsAuthFragment

        Handler(fragment.o0().mainLooper).post(FragmentTask(fragment, 0))
        fragment.viewModel
        SessionState.instance.notifyChanged()
    }

    /**
     * Kind 6 refreshes the ControllersActivity held as secondary of a ControllerHelper. Other
     * kinds reload storage devices on the StorageDevicesActivity held as second of a
     * ComponentHolder.
     */
    override fun g() {
        when (kind) {
            6 -> ((target as ControllerHelper).secondary as ControllersActivity)
                .refreshData()

            else -> ((target as ComponentHolder).second as StorageDevicesActivity)
                .loadStorageDevices()
        }
    }

    /**
     * Here the argument is the receiver: o is cast to q1.k0_2 and target supplies the value passed
     * in. Kind 17 passes field a.T of a z1.s_2 instead of target itself.
     */
    override fun invoke(o: Any?) {
        when (this.kind) {
            14 -> (o as q1.k0_2).o(
                target as q1.b0_2,
            )

            15 -> (o as q1.k0_2).m(
                target as q1.w0_2,
            )

            16 -> (o as q1.k0_2).H(
                target as s1.c_2,
            )

            17 -> (o as q1.k0_2).o(
                (target as z1.s_2).a.T,
            )

            else -> (o as q1.k0_2).r(
                target as
                    q1.d0_2,
            )
        }
    }

    override fun r(
        view: View,
        insets: r0.o1_2,
    ): r0.o1_2 {
        when (kind) {
            4 -> {
                val screenController = target as ScreenController
                // Values read through f(655) become the left and right padding of the view (a and
                // c) and the header's top margin (b).
                val systemBars = insets.a.f(655)

                view.setPadding(systemBars.a, 0, systemBars.c, 0)

                val header = (
                    (
                        screenController
                            .owner as DeviceRepository
                        ).binding as ScreenHeaderBinding
                    ).root

                val layoutParams =
                    header.layoutParams as
                        a0.f_2

                // The margin is written back only when it changed, since assigning layoutParams
                // asks for a new layout pass.
                if (layoutParams.topMargin != systemBars.b) {
                    val layoutParams1 =
                        header.layoutParams as a0.f_2

                    layoutParams1.topMargin = systemBars.b
                    header.layoutParams = layoutParams1
                }
            }

            else -> {
                val inputScreen = this.target as InputScreen
                val imeVisible = insets.a.o(8)

                // The footer shows (0, View.VISIBLE) while o(8) is false and is removed (8,
                // View.GONE) while it is true. The insets are returned unchanged in both branches.
                inputScreen.footer.visibility =
                    if (!imeVisible) {
                        0
                    } else {
                        8
                    }
            }
        }

        return insets
    }

    override fun e(
        bundle: Bundle,
        requestKey: String,
    ) {
        val fragment =
            (
                target as AlarmHintBinding
                )
                .host as
                ControllerDetailsFragment

        // A missing controller_title gives an empty name, which is still stored as pendingMessage
        // and sent as the new title. controller must be non-null here, because !! throws
        // otherwise.
        val title =
            bundle.getString("controller_title", "")

        val removalListener =
            fragment.removalListener

        fragment.pendingMessage = title

        // In SL API mode the rename goes through a new ApiServiceClient(2), and errors go to
        // localViewModel with code 20. Otherwise it uses homeViewModel's apiClient with code 19.
        if (fragment.isSlApiMode()) {
            val localViewModel = fragment.localViewModel

            val controllerId =
                fragment.controller!!.id

            val activity = fragment.smartHomeActivity

            val request = ApiServiceClient(2)
                .renameController(controllerId, ControllerRename(title))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

            request.l(
                RequestCallback(
                    activity,
                    removalListener,
                    PasswordInputErrorSequence(
                        20,
                        localViewModel,
                    ),
                    4,
                ),
            )

            // The return keeps the SL API branch from also sending the rename through
            // homeViewModel.
            return
        }

        val homeViewModel = fragment.homeViewModel

        val controllerId =
            fragment.controller!!.id

        val activity = fragment.smartHomeActivity

        val request = homeViewModel.apiClient
            .renameController(controllerId, ControllerRename(title))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        request.l(
            RequestCallback(
                activity,
                removalListener,
                PasswordInputErrorSequence(
                    19,
                    homeViewModel,
                ),
                4,
            ),
        )
    }

    override fun f(barcodeResult: qe.b_2) {
        // A scan is taken only when the BooleanCondition in second passes, the text passes
        // TextChecks.isValid and the StringMatcher in fourth matches. Then c() is called on the
        // DecoratedBarcodeView and the text goes to the StringCallback in third. Any failed check
        // drops the result with no feedback.
        val holder = target as ComponentHolder

        if ((holder.second as BooleanCondition).check()) {
            val barcodeResultText = barcodeResult.a.a

            if (TextChecks.isValid(barcodeResultText)) {
                val matcher = holder.fourth as StringMatcher

                if (matcher.matches(barcodeResultText!!)) {
                    (holder.first as DecoratedBarcodeView).c()
                    (holder.third as StringCallback).accept(barcodeResultText)
                }
            }
        }
    }
}
