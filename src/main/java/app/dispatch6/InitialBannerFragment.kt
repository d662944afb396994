/*
 * Shows a banner in a bottom sheet and styles it from a Banner object passed in the arguments.
 * onCreateView inflates the layout and builds the binding by looking up each required view in a
 * fixed order, and it fails on the first view it cannot find. onViewCreated then reads the banner
 * and fills in the texts, gradients, badges and image. applyBadge styles one tariff button from
 * the matching badge in the banner style, and for the button badge it also sets the click that
 * leads to TariffsActivity. The banner field is shared with BannerClickListener, which reads it
 * with null checks when a tap arrives.
 */
package app.dispatch6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import app.common.snackbar.AppUtils
import app.eventutil.DeviceEventHelper
import app.gateway.FillSpaceTransformation
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentInitialBannerBottomSheetBinding as PaymentActivityBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.Banner
import app.settings.AppSettings
import views.ViewUtils
import views.findChildView
import app.util2.setGradientText

/**
 * Показ начального баннера в bottomDialog
 */
class InitialBannerFragment : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: PaymentActivityBinding
    /**
     * Stays null until onViewCreated reads the arguments, and remains null when the fragment has
     * no arguments.
     */
    var banner: Banner? = null

    /**
     * Requires banner to be non-null because it is dereferenced with !!, and callers reach it only
     * inside banner?.let. When the style is absent or holds no badge of the given type, the button
     * is left untouched.
     */
    fun applyBadge(button: CyberixTariffButton, type: BadgeType) {
        val buttonBinding = button.binding
        val badge = banner!!.style?.findBadge(type) ?: return

        buttonBinding.title.setGradientText(badge.title, badge.titleColorStart, badge.titleColorEnd)
        CyberixTariffButton.setGradientBackground(
            button,
            badge.backgroundColorStart,
            badge.backgroundColorEnd,
            if (type == BadgeType.BUTTON_BADGE) 100 else 8,
            type == BadgeType.BUTTON_BADGE
        )
        if (type == BadgeType.BUTTON_BADGE) {
            buttonBinding.root.setPadding(
                AppSettings.dp(32),
                AppSettings.dp(10),
                AppSettings.dp(32),
                AppSettings.dp(10)
            )
            // Only a present button badge gets the listener with code 2, and that code falls to
            // the branch that opens TariffsActivity; without a button badge, mediaGroup gets no
            // click action here.
            binding.mediaGroup.setOnClickListener(BannerClickListener(this, 2))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_initial_banner_bottom_sheet, container, false)
        // missingId is advanced before each lookup so that, on failure, it names the first view
        // that was not found. For example, if cancel exists but initialBannerBadgeDays does not,
        // the exception reports initialBannerBadgeDays.
        var missingId = R.id.cancel
        val cancel = findChildView(root, R.id.cancel) as LinearLayout?
        if (cancel != null) {
            missingId = R.id.initialBannerBadgeDays
            val badgeDays = findChildView(root, R.id.initialBannerBadgeDays) as CyberixTariffButton?
            if (badgeDays != null) {
                missingId = R.id.initialBannerBadgeTitle
                val badgeTitle = findChildView(root, R.id.initialBannerBadgeTitle) as CyberixTariffButton?
                if (badgeTitle != null) {
                    missingId = R.id.initialBannerBadges
                    if ((findChildView(root, R.id.initialBannerBadges) as LinearLayout?) != null) {
                        missingId = R.id.initialBannerButton
                        val bannerButton = findChildView(root, R.id.initialBannerButton) as CyberixTariffButton?
                        if (bannerButton != null) {
                            missingId = R.id.initialBannerDescription
                            val description = findChildView(root, R.id.initialBannerDescription) as TextView?
                            if (description != null) {
                                missingId = R.id.initialBannerImage
                                val image = findChildView(root, R.id.initialBannerImage) as ShapeableImageView?
                                if (image != null) {
                                    missingId = R.id.initialBannerTitle
                                    val title = findChildView(root, R.id.initialBannerTitle) as TextView?
                                    if (title != null) {
                                        missingId = R.id.notNowButton
                                        val notNow = findChildView(root, R.id.notNowButton) as Button?
                                        if (notNow != null) {
                                            missingId = R.id.slide
                                            val slide = findChildView(root, R.id.slide)
                                            if (slide != null) {
                                                // Every lookup succeeded at this point; the cast
                                                // assumes the inflated root is a ConstraintLayout.
                                                val layoutRoot = root as ConstraintLayout
                                                binding =
                                                    PaymentActivityBinding(
                                                        layoutRoot,
                                                        cancel,
                                                        badgeDays,
                                                        badgeTitle,
                                                        bannerButton,
                                                        description,
                                                        image,
                                                        title,
                                                        notNow,
                                                        slide,
                                                    )
                                                return layoutRoot
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the recorded id into
        // its resource name for the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.wrapBottomSheetHeight(this)
        // Codes 0 and 1 both only dismiss the sheet in BannerClickListener.
        binding.contentLayout.setOnClickListener(BannerClickListener(this, 0))
        binding.payButton.setOnClickListener(BannerClickListener(this, 1))
        val args = arguments
        banner = if (args != null) {
            DeviceEventHelper.readSerializable(
                args,
                "key_banner",
                Banner::class.java
            ) as Banner?
        } else {
            null
        }

        // Without a banner, the texts, badges and image stay as inflated, and only the navigation
        // bar step below runs.
        banner?.let {
            binding.header.text = it.title
            binding.titleText.text = it.description
            // Style colors are applied only when the style exists; otherwise the two texts keep
            // their layout colors.
            it.style?.let { style ->
                ViewUtils.applyGradientBackground(
                    binding.footerLayout,
                    style.backgroundColorStartColor,
                    style.backgroundColorEndColor,
                    0,
                    false,
                    null,
                    0,
                )
                binding.header.setTextColor(style.textColor)
                binding.titleText.setTextColor(style.descriptionColor)
            }
            // Each call looks up its own badge type, so a badge missing from the style leaves just
            // that one button unstyled.
            applyBadge(binding.imageView, BadgeType.TARIFF_NAME_BADGE)
            applyBadge(binding.avatar, BadgeType.DURATION_BADGE)
            applyBadge(binding.mediaGroup, BadgeType.BUTTON_BADGE)
            val imageUrl = it.imageUrl
            // An empty URL skips the Glide chain entirely.
            if (imageUrl.isNotEmpty()) {
                val context = requireContext()
                Glide.with(context).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(FillSpaceTransformation())
                    .into(binding.footerLayout)
            }
        }
        // Runs whether or not a banner was found.
        AppUtils.applyNavigationBarContrast(this, R.color.demo_tariff_color)
    }
}
