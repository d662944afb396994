/*
 * Wraps the views of many different layouts in one ViewBinding type by storing them in ten loosely
 * typed slots. Each secondary constructor takes one layout's views, places them into the slots in
 * its own arrangement and fixes layoutVariant. getRoot later uses layoutVariant to pick the slot
 * holding the root and the type to cast it to. The WizardViews accessors read the slots in the
 * arrangement that the ProcessFragmentHolder constructor fills, and cast each slot to the type the
 * interface expects. All slots are fixed at construction and nothing here changes them afterwards.
 */
package app.ui.binding

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.audio.ProcessFragmentHolder
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import app.ui.stage.WizardViews
import androidx.viewbinding.ViewBinding
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixProgressBar
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.designapi.CyberixTimePicker

// One binding class shared by several layouts; layoutVariant selects which view holds the root.
class MultiLayoutBinding internal constructor(
    @JvmField val layoutVariant: Int,
    @JvmField val rootView: View?,
    @JvmField val imageView: Any?,
    @JvmField val rootLayout: View?,
    @JvmField val titleText: Any?,
    @JvmField val subtitleText: Any?,
    @JvmField val dateText: Any?,
    @JvmField val actionButton: View?,
    @JvmField val footerButton: View?,
    @JvmField val extraView: Any?
) : ViewBinding, WizardViews {

    /**
     * General constructor where the caller supplies the variant, so getRoot picks its slot from
     * that value. The footer parameter is a ViewGroup yet is stored in footerButton, and the
     * image, title, subtitle and date may be any object or null.
     */
    constructor(layout: LinearLayout, view: View, image: Any?, title: Any?, subtitle: Any?, date: Any?, action: View, footer: ViewGroup, extra: View, variant: Int) : this(
        layoutVariant = variant,
        rootView = view,
        imageView = image,
        rootLayout = layout,
        titleText = title,
        subtitleText = subtitle,
        dateText = date,
        actionButton = action,
        footerButton = footer,
        extraView = extra
    )

    /**
     * Each branch casts the slot its constructor used for the root. For example, variant 9 from
     * the ConstraintLayout constructor returns rootView (thermostatIcon), while variant 2 returns
     * rootLayout (its rootView parameter). A slot holding another type makes the cast throw
     * ClassCastException, and variants without a branch take the LinearLayout cast of rootLayout.
     */
    override fun getRoot(): View = when (layoutVariant) {
        0 -> rootView as ConstraintLayout
        1 -> rootView as FrameLayout
        2 -> rootLayout as LinearLayout
        3 -> rootLayout as LinearLayout
        4 -> rootLayout as LinearLayout
        5 -> rootLayout as LinearLayout
        6 -> rootView as FrameLayout
        7 -> rootView as FrameLayout
        8 -> rootLayout as LinearLayout
        9 -> rootView as ConstraintLayout
        // Variant 10 is the one case where the root sits in imageView: its constructor stores the
        // FrameLayout adaptiveIcon there and puts the ConstraintLayout in rootView.
        10 -> imageView as FrameLayout
        11 -> rootLayout as LinearLayout
        13 -> rootView as FrameLayout
        else -> rootLayout as LinearLayout
    }

    /**
     * Fixes variant 11, which getRoot resolves to main in rootLayout; the other views are spread
     * over the slots regardless of their types, e.g. the SwipeRefreshLayout goes into dateText and
     * the RecyclerView into extraView.
     */
    constructor(main: LinearLayout, companyService: CyberixButton, holder: ArchiveEventCallback, itemShadowRightFull: SwipeRefreshLayout, installerAvatar: TextView, smsCodeContainer: LinearLayout, approveButton: CyberixButton, installerDescription: TextView, installerList: RecyclerView) : this(
        layoutVariant = 11,
        rootView = companyService,
        imageView = holder,
        rootLayout = main,
        titleText = installerAvatar,
        subtitleText = installerDescription,
        dateText = itemShadowRightFull,
        actionButton = smsCodeContainer,
        footerButton = approveButton,
        extraView = installerList
    )

    /**
     * Variant 5 keeps the LinearLayout pvsInput as the root in rootLayout, and the two input
     * fields go into rootView and dateText.
     */
    constructor(pvsInput: LinearLayout, pdf: CyberixEditTextInput, cifInput: TextView, upr: CyberixButton, rightSmall: TextView, statusInput: CyberixEditTextInput, mobileDoctorInput: TextView, accountFrame: CyberixButtonPlain, accountPicker: ScreenViewHolder) : this(
        layoutVariant = 5,
        rootView = pdf,
        imageView = upr,
        rootLayout = pvsInput,
        titleText = cifInput,
        subtitleText = rightSmall,
        dateText = statusInput,
        actionButton = mobileDoctorInput,
        footerButton = accountFrame,
        extraView = accountPicker
    )

    /**
     * Variant 6 keeps the FrameLayout root in rootView; controlsContainer goes into rootLayout,
     * which getRoot does not read for this variant.
     */
    constructor(rootView: FrameLayout, startDeviceButton: CyberixIrButtonDefault, overlayContainer: CyberixIconButton, nameText: CyberixIrButtonOnOff, groupText: CyberixIrButtonDefault, statusText: CyberixIrButtonDefault, controlsContainer: LinearLayout, errorText: CyberixSpinner, emptyComposeView: ArchiveEventCallback) : this(
        layoutVariant = 6,
        rootView = rootView,
        imageView = startDeviceButton,
        rootLayout = controlsContainer,
        titleText = nameText,
        subtitleText = groupText,
        dateText = overlayContainer,
        actionButton = statusText,
        footerButton = errorText,
        extraView = emptyComposeView
    )

    /**
     * Variant 2 stores the LinearLayout root in rootLayout and the time picker in rootView, while
     * the tabLayout TextView becomes titleText.
     */
    constructor(rootView: LinearLayout, refreshContainer: CyberixTimePicker, emptyState: CyberixButtonPlain, contentSpinner: ArchiveEventCallback, progressBar: LinearLayout, composeStepsView: CyberixButtonPlain, addMoreButton: CyberixButton, listView: CyberixListItem, tabLayout: TextView) : this(
        layoutVariant = 2,
        rootView = refreshContainer,
        imageView = emptyState,
        rootLayout = rootView,
        titleText = tabLayout,
        subtitleText = contentSpinner,
        dateText = progressBar,
        actionButton = composeStepsView,
        footerButton = addMoreButton,
        extraView = listView
    )

    /**
     * Variant 7 follows the same arrangement as variant 6: FrameLayout root in rootView, inner
     * LinearLayout in rootLayout, spinner in footerButton.
     */
    constructor(rootView: FrameLayout, progressDialog: CyberixIrButtonOrientationCustom, snackBar: CyberixIrButtonDefault, errorTitle: CyberixIconButton, composeView: CyberixIrButtonOnOff, primaryButton: CyberixIrButtonOrientationCustom, contentLayout: LinearLayout, secondaryButton: CyberixSpinner, progress: ArchiveEventCallback) : this(
        layoutVariant = 7,
        rootView = rootView,
        imageView = progressDialog,
        rootLayout = contentLayout,
        titleText = snackBar,
        subtitleText = composeView,
        dateText = errorTitle,
        actionButton = primaryButton,
        footerButton = secondaryButton,
        extraView = progress
    )

    /**
     * Variant 8 roots in rootLayout; the NestedScrollView parameter is kept in dateText and the
     * barcode view in extraView.
     */
    constructor(linearLayout: LinearLayout, groupButton: CyberixButton, item: CyberixButtonPlain, recyclerView: NestedScrollView, groupCall: LinearLayout, groupAnswer: TextView, groupDecline: TextView, secondaryText: TextView, buttonItem: DecoratedBarcodeView) : this(
        layoutVariant = 8,
        rootView = groupButton,
        imageView = item,
        rootLayout = linearLayout,
        titleText = groupAnswer,
        subtitleText = groupDecline,
        dateText = recyclerView,
        actionButton = groupCall,
        footerButton = secondaryText,
        extraView = buttonItem
    )

    /**
     * Variant 9 roots in rootView with the ConstraintLayout; the day picker is stored in
     * rootLayout and the ViewPager2 in footerButton.
     */
    constructor(thermostatIcon: ConstraintLayout, tabSecurity: ArchiveEventCallback, tabLayout: CyberixDayPicker, skeletonContainer: TextView, pager: CyberixButton, generalBackground: CyberixTabLayout, headerShadow: ViewPager2, errorHint: TextView, appBar: View) : this(
        layoutVariant = 9,
        rootView = thermostatIcon,
        imageView = tabSecurity,
        rootLayout = tabLayout,
        titleText = skeletonContainer,
        subtitleText = errorHint,
        dateText = pager,
        actionButton = generalBackground,
        footerButton = headerShadow,
        extraView = appBar
    )

    /**
     * Variant 1 roots in rootView with the FrameLayout, while the ProgressBar main occupies
     * rootLayout.
     */
    constructor(root: FrameLayout, leftInput: AlertState, main: ProgressBar, tabLayout: TextView, root2: CyberixButtonPlain, clickToSelect: CyberixContentSpinner, submit: RecyclerView, birthDate: SwipeRefreshLayout, contentRoot: ArchiveEventCallback) : this(
        layoutVariant = 1,
        rootView = root,
        imageView = leftInput,
        rootLayout = main,
        titleText = tabLayout,
        subtitleText = root2,
        dateText = clickToSelect,
        actionButton = submit,
        footerButton = birthDate,
        extraView = contentRoot
    )

    /**
     * For variant 10 getRoot returns adaptiveIcon from imageView, not the ConstraintLayout
     * parameter named rootView.
     */
    constructor(adaptiveIcon: FrameLayout, rootView: ConstraintLayout, addMoreAction: CyberixButton, paginationText: ScrollView, groupTitle: CyberixEditTextInput, groupList: CyberixSpinner, landline: LinearLayout, callTitle: RecyclerView, itemsView: CyberixBanner) : this(
        layoutVariant = 10,
        rootView = rootView,
        imageView = adaptiveIcon,
        rootLayout = landline,
        titleText = addMoreAction,
        subtitleText = paginationText,
        dateText = groupTitle,
        actionButton = groupList,
        footerButton = callTitle,
        extraView = itemsView
    )

    /**
     * Variant 0 roots in rootView with the ConstraintLayout; the two empty states go into
     * footerButton and extraView.
     */
    constructor(root: ConstraintLayout, iconImage: ImageView, contentLayout: LinearLayout, titleView: TextView, firstIconButton: CyberixIconButton, descriptionView: TextView, emptyState: CyberixEmptyState, secondIconButton: CyberixIconButton, secondEmptyState: CyberixEmptyState) : this(
        layoutVariant = 0,
        rootView = root,
        imageView = iconImage,
        rootLayout = contentLayout,
        titleText = titleView,
        subtitleText = descriptionView,
        dateText = firstIconButton,
        actionButton = secondIconButton,
        footerButton = emptyState,
        extraView = secondEmptyState
    )

    /**
     * Casts to a nullable type, so a null slot yields null, while a non-FrameLayout object in
     * rootView throws ClassCastException.
     */
    override fun getContainer(): FrameLayout? = rootView as FrameLayout?
    override fun getPreviewImage(): ImageView? = rootLayout as ImageView?
    override fun getCaptionText(): TextView? = null
    /**
     * Reads the progress view anew from the holder's fragment binding on every call instead of
     * from a slot. Only the ProcessFragmentHolder constructor puts a holder into extraView; for
     * any other object the cast throws ClassCastException.
     */
    override fun getProgressBar(): CyberixProgressBar {
        return (extraView as ProcessFragmentHolder).fragment.getBinding().progress as CyberixProgressBar
    }
    /**
     * Always false, because this binding keeps no loading state.
     */
    override fun isLoading(): Boolean = false
    /**
     * The empty view, the secondary button and the primary text are never provided here, so these
     * three accessors always return null.
     */
    override fun getEmptyView(): View? = null
    override fun getSecondaryButton(): View? = null
    override fun getPrimaryText(): TextView? = null
    /**
     * The text accessors read slots under other names to match the holder constructor: secondary
     * text is subtitleText, the title is dateText and the description is titleText. Each of these
     * is filled from the same-named view of the fragment binding.
     */
    override fun getSecondaryText(): TextView? = subtitleText as TextView?
    override fun getTitleText(): TextView? = dateText as TextView?
    override fun getDescriptionText(): TextView? = titleText as TextView?
    override fun getIconImage(): ImageView? = imageView as ImageView?
    override fun isChecked(): Boolean = false
    /**
     * In the same way, the fragment binding's primaryButton lives in actionButton and its
     * actionButton lives in footerButton.
     */
    override fun getPrimaryButton(): CyberixButton? = actionButton as CyberixButton?
    override fun getActionButton(): CyberixButton? = footerButton as CyberixButton?

    // Takes its views from the camera process fragment's own binding.
    constructor(holder: ProcessFragmentHolder) : this(
        layoutVariant = 13,
        rootView = holder.fragment.getBinding().container,
        imageView = holder.fragment.getBinding().iconImage,
        rootLayout = holder.fragment.getBinding().previewImage,
        titleText = holder.fragment.getBinding().descriptionText,
        subtitleText = holder.fragment.getBinding().secondaryText,
        dateText = holder.fragment.getBinding().titleText,
        actionButton = holder.fragment.getBinding().primaryButton,
        footerButton = holder.fragment.getBinding().actionButton,
        extraView = holder
    )
}
