/*
 * Bottom sheet that loads the tariffs available for a subscription. onCreateView assembles the
 * binding by hand. onViewCreated then wires the back button, observes banners to show an error
 * dialog, and requests available tariffs for the subscription's tariff id. The request runs on the
 * io scheduler, and results reach TariffsLoadHandler on the main thread. The view model is scoped
 * to the activity, so the data it holds is shared. errorDialog lives only while the view does and
 * is dismissed in onDestroyView.
 */
package app.dispatch6

import actions.DialogAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import clicks.FragmentClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.databinding.TariffsListBottomSheetBinding
import app.ui.widgets.TwoButtonDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Subscription
import utils.FragmentUtils
import app.payment.PaymentViewModel
import viewmodel.TariffsLoadHandler

/**
 * The subscription comes through the constructor; when it is null, onViewCreated dismisses the
 * sheet.
 */
class TariffsBottomSheet(val subscription: Subscription? = null) : BottomSheetDialogFragment() {

    lateinit var binding: TariffsListBottomSheetBinding
    /**
     * Scoped to the host activity, so it outlives this sheet.
     */
    val viewModel by activityViewModels<PaymentViewModel>()

    var errorDialog: TwoButtonDialog? = null

    /**
     * Does nothing when the fragment has no context. A null title or description falls back to the
     * default error strings. Each call creates a new dialog and replaces the field.
     */
    fun showErrorDialog(title: String?, description: String?) {
        if (getContext() == null) return
        errorDialog?.dismiss()
        errorDialog =
            TwoButtonDialog(requireContext(), title ?: getString(R.string.title_tariffs_error),
                description ?: getString(R.string.description_tariffs_error),
                getString(R.string.ok_string_2), null).apply {
                positiveButtonAction = DialogAction(this, 6)
            }
        errorDialog?.let {
            if (!errorDialog!!.isShowing()) it.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent; the sheet container attaches the returned root.
        val view = inflater.inflate(R.layout.tariffs_list_bottom_sheet, null, false)
        // missingId moves forward before each lookup, so the exception names the first missing
        // view. slide and toolbarTitle are checked but not stored.
        var missingId = R.id.loadProgressBar
        val loadProgressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.loadProgressBar)
        if (loadProgressBar != null) {
            missingId = R.id.slide
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.slide) != null) {
                missingId = R.id.tariffsBackButton
                val tariffsBackButton = ViewBindings.findChildViewById<ImageView>(view, R.id.tariffsBackButton)
                if (tariffsBackButton != null) {
                    missingId = R.id.tariffsList
                    val tariffsList = ViewBindings.findChildViewById<FrameLayout>(view, R.id.tariffsList)
                    if (tariffsList != null) {
                        missingId = R.id.toolbarTitle
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.toolbarTitle) != null) {
                            binding = TariffsListBottomSheetBinding(
                                view as ConstraintLayout,
                                loadProgressBar,
                                tariffsBackButton,
                                tariffsList,
                            )
                            return binding.root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away, and the reference is cleared, so no dialog is left
        // tied to a destroyed view.
        errorDialog?.dismiss()
        errorDialog = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentUtils.setupBottomSheet(this)
        // Without a subscription the sheet is dismissed and the rest of this method is skipped.
        subscription ?: run {
            dismiss()
            return
        }
        binding.tariffsBackButton.setOnClickListener(FragmentClickListener(27, this))
        // Any emission of banners, whatever its value, shows the default error dialog. The
        // observer stops with the view lifecycle.
        viewModel.banners.observe(viewLifecycleOwner) {
            if (context != null) {
                showErrorDialog(
                    getString(R.string.title_tariffs_error),
                    getString(R.string.description_tariffs_error)
                )
            }
        }

        val value = viewModel
        // Falls back to an empty id when there is no subscription.
        val tariffId = subscription?.tariffId ?: ""
        value.banners.setLoading()
        // The first TariffsLoadHandler receives the loaded tariffs and the second receives the
        // error.
        value.disposables.add(
            value.api.getAvailableTariffs(tariffId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TariffsLoadHandler(value, 8), TariffsLoadHandler(value, 9))
        )
        FragmentUtils.setNavigationBarColor(this, R.color.colorActivity)
    }
}
