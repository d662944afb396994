/*
 * Bottom sheet that invites someone to a house: it shows the house title, a QR code of the invite
 * link, and two rows that send the link through the system share chooser or copy it to the
 * clipboard. onCreateView reads the link and title from the arguments before onViewCreated uses
 * them. onViewCreated dims the window, and onDestroyView restores it through the same
 * WindowBrightness instance, so the two calls always come in pairs.
 */
package feature.settings.group

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.getSystemService
import app.common.snackbar.AppUtils
import messages.showSnackbar
import app.helpers.AppHelper
import app.ui.WindowBrightness
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.widgets.ListItemHeader
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.github.alexzhirkevich.customqrgenerator.QrErrorCorrectionLevel
import com.github.alexzhirkevich.customqrgenerator.QrHighlighting
import com.github.alexzhirkevich.customqrgenerator.style.QrOffset
import com.github.alexzhirkevich.customqrgenerator.vector.QrCodeDrawable
import com.github.alexzhirkevich.customqrgenerator.vector.QrVectorOptions
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBackground
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBallShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColors
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorFrameShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogo
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogoShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorPixelShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorShapes
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.LayoutShareHouseBinding

class ShareHouseFragment : BottomSheetDialogFragment() {
    /**
     * Created in onViewCreated rather than at construction; onDestroyView reuses this same
     * instance to undo the dimming.
     */
    lateinit var windowHelper: WindowBrightness

    lateinit var binding: LayoutShareHouseBinding

    /**
     * Invite link from the "sharedeep" argument, used for sharing, copying and the QR code alike;
     * empty when the argument is absent.
     */
    private var shareUrl: String = ""

    private var houseTitle: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutShareHouseBinding.inflate(inflater)
        // arguments!! throws if the sheet was opened without a Bundle; a missing key falls back to
        // an empty string, never null.
        shareUrl = arguments!!.getString("sharedeep", "")
        houseTitle = arguments!!.getString("houseTitleKey", "")
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the dimBrightness call made in onViewCreated on the same activity window.
        windowHelper.restoreBrightness(requireActivity().window)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        windowHelper = WindowBrightness()
        windowHelper.dimBrightness(requireActivity().window)

        binding.shareHouse.setOnClickListener {
            // Plain-text ACTION_SEND wrapped in a chooser titled with share_house, so the user
            // picks the receiving app each time.
            Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, shareUrl)
                type = "text/plain"
            }.also { shareIntent ->
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_house)))
            }
        }
        binding.copyHouse.setOnClickListener {
            // getSystemService can return null, and the safe call then skips setting the clip.
            requireContext().getSystemService<ClipboardManager>()
                ?.setPrimaryClip(ClipData.newPlainText("Copied text", shareUrl))
            AppUtils.showSnackbar(
                getString(R.string.copy_to_clipboard),
                this
            )
        }
        AppUtils.expandBottomSheet(this)
        AppUtils.addBottomSheetCallback(this)
        // With houseTitle "Dacha" the text is the inviting_to_house string, a space, then «Dacha»;
        // an empty title leaves empty guillemets.
        binding.titleText.text = resources.getString(R.string.inviting_to_house) + " «" +  houseTitle + "»"
        binding.qr.let {
            // QR code of the share link with the app logo in the middle
            val context: Context = requireContext()
            val offset = QrOffset()
            val background = QrVectorBackground()
            val errorCorrection = QrErrorCorrectionLevel.Auto
            val highlighting = QrHighlighting()
            val logo = QrVectorLogo(context.getDrawable(R.drawable.logo_smart_home), QrVectorLogoShape())
            // Two colour stops, azure_primary at 0.0 and azure_primary_dark at 1.0, with the
            // vertical option; secondGradient repeats this but ends at colorPrimaryDark.
            val firstGradient = QrVectorColor.LinearGradient(
                listOf(
                    0.0f to context.resources.getColor(R.color.azure_primary, null),
                    1.0f to context.resources.getColor(R.color.azure_primary_dark, null),
                ),
                QrVectorColor.LinearGradient.Orientation.Vertical
            )
            val solidColor = QrVectorColor.Solid(context.getColor(R.color.azure_primary))
            val secondGradient = QrVectorColor.LinearGradient(
                listOf(
                    0.0f to context.resources.getColor(R.color.azure_primary, null),
                    1.0f to context.resources.getColor(R.color.colorPrimaryDark, null),
                ),
                QrVectorColor.LinearGradient.Orientation.Vertical
            )
            // The three colour values are passed in this order: first gradient, solid
            // azure_primary, second gradient.
            val colors = QrVectorColors(firstGradient, solidColor, secondGradient)
            val shapes = QrVectorShapes(QrVectorPixelShape(), QrVectorBallShape(), QrVectorFrameShape())
            val options = QrVectorOptions(0.3f, offset, shapes, colors, logo, background, errorCorrection, highlighting)
            // Built from the same shareUrl field the share and copy rows use, so the code always
            // matches the link they send.
            it.setImageDrawable(QrCodeDrawable(QrData.Url(shareUrl), options))
        }
        AppUtils.applyNavigationBarContrast(this, R.color.bg)
        // Both rows get their icons in code; only the leading icons are tinted with icon_brand.
        AppHelper.setLeadingIconRes(binding.shareHouse, R.drawable.ic_doc_linkchain)
        AppHelper.setTrailingIconRes(binding.shareHouse, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setLeadingIconRes(binding.copyHouse, R.drawable.ic_copy_layers_duplicate)
        AppHelper.setLeadingIconTint(binding.shareHouse, R.color.icon_brand)
        AppHelper.setLeadingIconTint(binding.copyHouse, R.color.icon_brand)
        binding.copyHouse.setHeader(ListItemHeader(getString(R.string.copy)))
        binding.shareHouse.setHeader(ListItemHeader(getString(R.string.share)))
        AppHelper.setLeadingIconTint(binding.copyHouse, R.color.icon_brand)
    }
}
