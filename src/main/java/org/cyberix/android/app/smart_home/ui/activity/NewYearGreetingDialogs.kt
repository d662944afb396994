/*
 * Shows a greeting bottom sheet during the winter season until it has been dismissed once.
 * showNewYearGreeting checks the season, the activity's state and a stored flag. It then inflates
 * the layout, confirms every required view is present, and sets up rounded clipping, inset
 * padding, a height limit and dimming before showing the dialog. The flag is written only from the
 * dismiss listener, so the sheet can appear again on later calls until a dismissal happens. A
 * missing view ends the method with a NullPointerException that names that view's resource.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import org.cyberix.android.app.smart_home_services.databinding.DialogNewYearGreetingBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.dashboard.WinterSeason
import app.device.ui.DependencyFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import app.session.state.ValueHolder
import app.util2.SharedHelpers

object NewYearGreetingDialogs {

    @JvmField
    val valueHolder = ValueHolder(DependencyFactory(2))

    /**
     * Returns silently when it is not winter, when the activity is finishing or destroyed, or when
     * the stored flag is already true; only then does it inflate anything.
     */
    @JvmStatic
    fun showNewYearGreeting(activity: Activity) {
        // Проверяем, зимний ли сезон
        if (!WinterSeason.isWinterSeason()) {
            return
        }

        // Проверяем, не закрывается ли Activity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Проверяем, показывали ли уже диалог (используем SharedPreferences)
        val prefs = activity.getSharedPreferences("new_year_greeting", Activity.MODE_PRIVATE)
        // The flag defaults to false, so a fresh install or cleared app data shows the greeting.
        val hasShown = prefs.getBoolean("shown", false)

        if (hasShown) {
            return
        }

        // Создаем и показываем BottomSheetDialog
        val dialog = BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_year_greeting, null, false)

        // Ищем обязательные view; при отсутствии любой из них бросаем исключение с её идентификатором
        var missingId = R.id.background
        val background = SharedHelpers.findChildViewById(view, R.id.background) as ImageView?
        if (background != null) {
            missingId = R.id.closeButton
            val closeButton = SharedHelpers.findChildViewById(view, R.id.closeButton) as CyberixIconButton?
            if (closeButton != null) {
                missingId = R.id.confirmButton
                val confirmButton = SharedHelpers.findChildViewById(view, R.id.confirmButton) as AppCompatButton?
                if (confirmButton != null) {
                    missingId = R.id.content
                    val content = SharedHelpers.findChildViewById(view, R.id.content) as LinearLayout?
                    if (content != null) {
                        missingId = R.id.message
                        if ((SharedHelpers.findChildViewById(view, R.id.message) as TextView?) != null) {
                            missingId = R.id.signature
                            if ((SharedHelpers.findChildViewById(view, R.id.signature) as TextView?) != null) {
                                missingId = R.id.title
                                if ((SharedHelpers.findChildViewById(view, R.id.title) as TextView?) != null) {
                                    // The root must be a FrameLayout; a layout with another root
                                    // type fails here with ClassCastException rather than the
                                    // missing-view error.
                                    val root = view as FrameLayout
                                    val binding = DialogNewYearGreetingBinding(root, background, closeButton, confirmButton, content)

                                    // Устанавливаем фоновое изображение
                                    background.setImageResource(R.drawable.img_new_year_bg)

                                    // Обработка безопасных зон и закругленных краев
                                    val cornerRadiusDp = 8f
                                    // Converts dp to pixels, e.g. 8 dp at density 3.0 gives 24 px;
                                    // this pixel value drives both the outline and the height cut
                                    // below.
                                    val cornerRadiusPx = cornerRadiusDp * activity.resources.displayMetrics.density

                                    // Настройка закругленных краев для корневой view
                                    root.outlineProvider = RoundedOutlineProvider(cornerRadiusPx)
                                    // The outline alone only shapes shadows; clipping makes the
                                    // rounded top corners actually cut the background image.
                                    root.clipToOutline = true

                                    // Слушатель применения WindowInsets для учета системных панелей
                                    val insetsListener = WindowInsetsPaddingListener(
                                        binding,
                                        content.paddingLeft,
                                        content.paddingRight,
                                        content.paddingBottom
                                    )
                                    // The content's padding is read before any insets are applied,
                                    // so the listener always adds insets to the layout's own
                                    // padding rather than to values it adjusted earlier.
                                    ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener)

                                    // Ограничение высоты bottom sheet
                                    val decorView = activity.window.decorView
                                    // Root insets are null when the decor view is not attached,
                                    // and the top inset then counts as 0.
                                    val windowInsets = ViewCompat.getRootWindowInsets(decorView)
                                    // Статус-бар и вырез экрана
                                    val topInset = windowInsets?.getInsets(129)?.top ?: 0

                                    // Устанавливаем View и обрезаем Bottom Sheet на высоте минус отступ сверху и радиус закругления
                                    dialog.setContentView(root)
                                    // The bottom sheet container only exists after setContentView,
                                    // so it is looked up afterwards; when it is absent its size
                                    // and background are left unchanged.
                                    val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                                    if (bottomSheet != null) {
                                        // With the container background removed, the root's
                                        // rounded clip becomes the visible edge of the sheet.
                                        bottomSheet.background = null
                                        bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
                                            // Window height minus the top inset and the corner
                                            // radius, e.g. 2400 - 96 - 24 = 2280 px.
                                            height = decorView.height - topInset - cornerRadiusPx.toInt()
                                        }
                                    }
                                    // Taps outside the sheet no longer dismiss it.
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                                    dialog.behavior.skipCollapsed = true

                                    // Устанавливаем слушатель, чтобы сохранить факт показа при любом закрытии диалога
                                    dialog.setOnDismissListener {
                                        // Storing the flag on dismiss rather than in the click
                                        // handlers marks the greeting as shown however the dialog
                                        // closes; core-ktx edit applies the change asynchronously
                                        // by default.
                                        prefs.edit { putBoolean("shown", true) }
                                    }

                                    // Обработчики кликов с методом dismiss
                                    closeButton.setOnClickListener {
                                        dialog.dismiss()
                                    }

                                    // Both buttons only dismiss; the flag itself is saved by the
                                    // dismiss listener.
                                    confirmButton.setOnClickListener {
                                        dialog.dismiss()
                                    }

                                    // Затемняем фон под диалогом
                                    dialog.window?.apply {
                                        addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                                        setDimAmount(0.4f) // Делаем затемнение менее черным (40%)
                                    }

                                    // Принудительно устанавливаем полную высоту окна
                                    dialog.setOnShowListener {
                                        // Runs once the dialog is shown. BottomSheetBehavior.from
                                        // throws if the view has no such behavior attached. The
                                        // sheet height then becomes WRAP_CONTENT, replacing the
                                        // height set before show, and the parent is asked to lay
                                        // out again.
                                        val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                                        sheet?.let {
                                            val behavior = BottomSheetBehavior.from(it)
                                            behavior.apply {
                                                // Fit-to-contents with automatic peek, opened
                                                // straight to expanded, and skipCollapsed so a
                                                // downward drag does not stop at a collapsed height.
                                                isFitToContents = true
                                                peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                                                state = BottomSheetBehavior.STATE_EXPANDED
                                                skipCollapsed = true
                                            }

                                            // Убираем ограничения размера
                                            it.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                            (it.parent as? View)?.requestLayout()
                                        }
                                    }

                                    // show() comes after every listener is attached, so the show
                                    // and dismiss listeners cover this display.
                                    dialog.show()
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id in missingId into
        // a readable name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
