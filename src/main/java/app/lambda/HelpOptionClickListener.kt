/*
 * Handles taps on the two rows of the help sheet. It reads the launcher, lazy URL, binding and
 * inset from the HelpBottomSheet it was built with, so it only works while that sheet's view
 * exists. Index 0 starts the support center through the sheet's launcher. Every other index opens
 * the knowledge base or shows a snackbar.
 */
package app.lambda

import android.content.Intent
import android.view.View
import browser.BrowserUtils
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity
import org.cyberix.android.app.smart_home_services.R
import messages.SnackbarFactory
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

/**
 * The option value picks the branch: 0 means support, and any other value, not only 1, takes the
 * knowledge-base path.
 */
class HelpOptionClickListener(
    private val sheet: HelpBottomSheet,
    private val option: Int
) : View.OnClickListener {
    /**
     * Обрабатывает нажатие на пункт меню помощи.
     * Пункт 0 открывает центр поддержки с ожиданием результата.
     * Остальные открывают ссылку на базу знаний, а если ссылка пуста - показывают предупреждение о проверке сети.
     * @param v Представление, на которое нажал пользователь.
     */
    override fun onClick(v: View?) {
        when (option) {
            0 -> {
                val intent = Intent(
                    sheet.requireActivity(),
                    SupportCenterActivity::class.java
                )
                intent.putExtra(
                    "key_create_issue_for_result",
                    "key_create_issue_for_result"
                )
                // Going through the sheet's registered launcher means the returned result code
                // reaches the toast callback in HelpBottomSheet.
                sheet.contactLauncher.launch(intent)
            }

            else -> {
                // The first read runs the lazy initializer, so the URL is built once from the
                // language saved at that moment and then reused on later taps.
                val message = sheet.message.value
                if (message.isNotEmpty()) {
                    BrowserUtils.openUrlInBrowser(sheet.requireContext(), message)
                } else {
                    // Reading binding here throws if the sheet's view has already been destroyed;
                    // the snackbar gets a bottom margin of insetDp (12).
                    SnackbarFactory.make(
                        sheet.binding.root,
                        sheet.getString(R.string.check_network),
                        -1,
                        null,
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, sheet.insetDp),
                        Edge.BOTTOM,
                        null,
                        true
                    )
                        .show()
                }
            }
        }
    }
}
