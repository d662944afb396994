/*
 * Shows a bottom sheet whose title, icon, description, button text, background and navigation-bar
 * color are read lazily from BaseCameraFragment on first use. onCreateView inflates the built-in
 * layout and binds its four child views. onViewCreated expands the sheet, fills those views and
 * lets the button dismiss the sheet. On dismissal the optional onDismissCallback runs
 * after the framework's own handling.
 */
package app.common.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.camera.base.BaseCameraFragment
import app.common.snackbar.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.StepCameraAbilityBinding
import org.cyberix.android.app.smart_home_services.R

class SimpleInfoBottomSheet : BottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateView's built-in layout path; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vb: StepCameraAbilityBinding

    /**
     * Callback, вызываемый при закрытии диалога.
     */
    var onDismissCallback: Runnable? = null

    /* ---------- Тайтл ---------- */
    private val titleRes by lazy { BaseCameraFragment.titleRes }

    /* ---------- Иконка ---------- */
    private val iconRes by lazy { BaseCameraFragment.iconRes }

    /* ---------- Описание ---------- */
    private val descriptionRes by lazy { BaseCameraFragment.descriptionRes }

    /* ---------- Кнопка ---------- */
    private val buttonTextRes by lazy { BaseCameraFragment.buttonTextRes }

    /* ---------- Лэйаут ---------- */
    private val layoutResId = -1

    /* ---------- Цвета ---------- */
    private val backgroundRes by lazy { BaseCameraFragment.backgroundRes }
    /**
     * A value of -1 means no navigation-bar color is applied.
     */
    private val accentColorRes by lazy { BaseCameraFragment.accentColorRes }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // layoutResId is fixed at -1, so the built-in layout branch is the one that runs; the
        // generic inflate below is reached only for another layout id.
        if (layoutResId == -1) {
            // Inflated with no parent, so layout attributes on the root element are not turned
            // into layout params here.
            val root = inflater.inflate(R.layout.layout_simple_info_bottomsheet, null, false)
            // missingId tracks the view being looked up, so the exception below names the first of
            // button, description, image and title that is absent.
            var missingId = R.id.button
            val button = ViewBindings.findChildViewById<Button>(root, R.id.button)
            if (button != null) {
                missingId = R.id.description
                val description = ViewBindings.findChildViewById<TextView>(root, R.id.description)
                if (description != null) {
                    missingId = R.id.image
                    val image = ViewBindings.findChildViewById<ImageView>(root, R.id.image)
                    if (image != null) {
                        missingId = R.id.title
                        val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
                        if (title != null) {
                            // The cast requires the layout's root to be a LinearLayout; any other
                            // root type throws ClassCastException.
                            val layout = root as LinearLayout
                            vb = StepCameraAbilityBinding(layout, button, description as Any?, image, title, 18)
                            return layout
                        }
                    }
                }
            }
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.expandBottomSheet(this)
        AppUtils.addBottomSheetCallback(this)

        if (layoutResId == -1) {
            (vb.viewModel as TextView).setText(titleRes)

            // -1 marks an unset resource: the icon keeps its layout visibility and is made visible
            // only when iconRes is set.
            if (iconRes != -1) {
                (vb.extrasProducer as ImageView).setImageResource(iconRes)
                (vb.extrasProducer as ImageView).visibility = View.VISIBLE
            }

            (vb.factoryProducer as TextView).setText(descriptionRes)

            // Without a button text resource, the button falls back to the back string.
            if (buttonTextRes != -1) {
                (vb.storeProducer as Button).setText(buttonTextRes)
            } else {
                (vb.storeProducer as Button).setText(R.string.back)
            }

            (vb.storeProducer as Button).setOnClickListener { dialog?.dismiss() }
        }

        if (backgroundRes != -1) {
            (vb.owner as LinearLayout).setBackgroundResource(backgroundRes)
        }

        if (accentColorRes != -1) {
            AppUtils.applyNavigationBarContrast(
                this,
                if (accentColorRes != -1) accentColorRes else R.color.colorActivity,
            )
        }
    }

    /**
     * Вызывается при закрытии диалога.
     * Здесь вызываем [onDismissCallback].
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        // The callback runs after super.onDismiss, and not at all when onDismissCallback is null.
        super.onDismiss(dialog)
        onDismissCallback?.run()
    }
}
