/*
 * Serves two roles behind one type, chosen by variant. For the layout variants, owner holds the
 * root view and the other four slots hold child views, placed by constructors whose parameter
 * types decide the slot order; getRoot casts owner to that layout's root type. bind and inflate
 * build such instances for two layouts after checking that each required child exists. For variant
 * 20, owner holds a view model class, and the three producer slots are invoked on the first read
 * of value to build the view model and cache it in the viewModel slot.
 */
package app.ui.binding

import androidx.lifecycle.viewmodel.CreationExtras
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import kotlin.jvm.internal.ClassReference
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSearchBar
import org.cyberix.android.designapi.CyberixSpinner
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

// Shared by several layouts and by a lazily created view model; variant selects the use.
class StepCameraAbilityBinding internal constructor(
    @JvmField val variant: Int,
    @JvmField val owner: Any?,
    @JvmField val storeProducer: Any?,
    @JvmField val factoryProducer: Any?,
    @JvmField val extrasProducer: Any?,
    @JvmField var viewModel: Any?,
) : ViewBinding, Lazy<Any?> {
    /**
     * Overloads differ only in parameter types, so Kotlin picks one by the static types of the
     * arguments. Here the View first goes into storeProducer and the Any? second into
     * factoryProducer.
     */
    constructor(root: ViewGroup, first: View, second: Any?, third: View, fourth: View, variant: Int) : this(
        variant = variant,
        owner = root,
        storeProducer = first,
        factoryProducer = second,
        extrasProducer = third,
        viewModel = fourth
    ) {}

    /**
     * Chosen when the first child is typed Any? and the next three are Views, as in bind. There,
     * backButton goes into storeProducer, deleteButton into extrasProducer, fragmentTitle into
     * factoryProducer and houseTitle into viewModel.
     */
    constructor(root: ViewGroup, first: Any?, second: View, third: View, fourth: View, variant: Int) : this(
        variant = variant,
        owner = root,
        storeProducer = first,
        factoryProducer = third,
        extrasProducer = second,
        viewModel = fourth
    ) {}

    constructor(root: ViewGroup, first: Any?, group: ViewGroup, second: Any?, last: View, variant: Int) : this(
        variant = variant,
        owner = root,
        storeProducer = group,
        factoryProducer = first,
        extrasProducer = second,
        viewModel = last
    ) {}

    /**
     * An CyberixButton fourth argument selects this overload, as in inflate, and stores the button
     * in storeProducer.
     */
    constructor(root: ViewGroup, first: Any?, second: Any?, button: CyberixButton, last: View, variant: Int) : this(
        variant = variant,
        owner = root,
        storeProducer = button,
        factoryProducer = first,
        extrasProducer = second,
        viewModel = last
    ) {}

    constructor(root: FrameLayout, group: ViewGroup, view: View, firstText: TextView, secondText: TextView, variant: Int) : this(
        variant = variant,
        owner = root,
        storeProducer = view,
        factoryProducer = firstText,
        extrasProducer = group,
        viewModel = secondText
    ) {}

    constructor(root: LinearLayout, group: ViewGroup, first: View, second: View, text: TextView, variant: Int) : this(
        variant = variant,
        owner = root,
        storeProducer = group,
        factoryProducer = text,
        extrasProducer = first,
        viewModel = second
    ) {}

    /**
     * The only constructor that sets variant 20 and leaves viewModel null, so the first read of
     * value builds the view model.
     */
    constructor(viewModelClass: ClassReference, storeProducer: () -> Any?, factoryProducer: () -> Any?, extrasProducer: () -> Any?) : this(
        variant = 20,
        owner = viewModelClass,
        storeProducer = storeProducer,
        factoryProducer = factoryProducer,
        extrasProducer = extrasProducer,
        viewModel = null
    ) {}

    // Creates the view model on first access and caches it.
    override val value: Any?
        get() {
            // Any non-null slot is returned as is. For the layout variants the slot already holds
            // a view, which is returned without invoking anything.
            val viewModel = this.viewModel
            if (viewModel != null) {
                return viewModel
            }
            // Producers are invoked in the order store, factory, extras. Each result is cast, so a
            // producer returning another type throws ClassCastException before anything is cached.
            val store = (storeProducer as () -> Any?).invoke() as ViewModelStore
            val factory = (factoryProducer as () -> Any?).invoke() as ViewModelProvider.Factory
            val extras = (extrasProducer as () -> Any?).invoke() as CreationExtras
            val viewModelProvider = ViewModelProvider(store, factory, extras)
            val viewModelClass = owner as ClassReference
            // Local and anonymous classes have no qualified name and are rejected only after the
            // producers have run. Because nothing is cached in that case, the next read runs the
            // producers again.
            val qualifiedName = viewModelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key is the qualified name after the DefaultKey prefix, so a class
            // app.vm.StepModel gives
            // "androidx.lifecycle.ViewModelProvider.DefaultKey:app.vm.StepModel". The result is
            // cached for later reads.
            @Suppress("UNCHECKED_CAST")
            this.viewModel = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(qualifiedName), viewModelClass as KClass<ViewModel>)
            return this.viewModel
        }

    override fun isInitialized(): Boolean = viewModel != null

    /**
     * Each variant casts owner to its layout's root type. bind's variant 26 and inflate's variant
     * 7 both map to ConstraintLayout, matching the cast each applies before constructing. Numbers
     * without a branch take the LinearLayout cast.
     */
    override fun getRoot(): View = when (variant) {
        0 -> owner as FrameLayout
        1 -> owner as LinearLayout
        2 -> owner as LinearLayout
        3 -> owner as LinearLayout
        4 -> owner as LinearLayout
        5 -> owner as FrameLayout
        6 -> owner as ConstraintLayout
        7 -> owner as ConstraintLayout
        8 -> owner as ConstraintLayout
        9 -> owner as ConstraintLayout
        10 -> owner as LinearLayout
        11 -> owner as ConstraintLayout
        12 -> owner as NestedScrollView
        13 -> owner as LinearLayout
        14 -> owner as LinearLayout
        15 -> owner as LinearLayout
        16 -> owner as ShadowLayout
        17 -> owner as LinearLayout
        18 -> owner as LinearLayout
        19 -> owner as LinearLayout
        21 -> owner as ConstraintLayout
        22 -> owner as LinearLayout
        23 -> owner as LinearLayout
        24 -> owner as ConstraintLayout
        25 -> owner as ConstraintLayout
        26 -> owner as ConstraintLayout
        27 -> owner as LinearLayout
        28 -> owner as ConstraintLayout
        else -> owner as LinearLayout
    }

    /**
     * Variant 22 keeps the search bar in viewModel and the RecyclerView in extrasProducer.
     */
    constructor(root: LinearLayout, refreshContainer: View, modesList: CyberixListItem, modesContainer: CyberixSearchBar, cameraSwipeRefreshLayout: RecyclerView) : this(
        variant = 22,
        owner = root,
        storeProducer = refreshContainer,
        factoryProducer = modesList,
        extrasProducer = cameraSwipeRefreshLayout,
        viewModel = modesContainer
    ) {}

    /**
     * Variant 6 puts the button in storeProducer and the spinner in viewModel.
     */
    constructor(root: ConstraintLayout, button: CyberixButton, spinner: CyberixSpinner, firstText: TextView, secondText: TextView) : this(
        variant = 6,
        owner = root,
        storeProducer = button,
        factoryProducer = firstText,
        extrasProducer = secondText,
        viewModel = spinner
    ) {}

    /**
     * Variant 4 puts the button in storeProducer and the three list items in order after it.
     */
    constructor(root: LinearLayout, firstItem: CyberixListItem, secondItem: CyberixListItem, thirdItem: CyberixListItem, button: CyberixButton) : this(
        variant = 4,
        owner = root,
        storeProducer = button,
        factoryProducer = firstItem,
        extrasProducer = secondItem,
        viewModel = thirdItem
    ) {}

    // Only the root and the first four list items are kept.
    constructor(root: ConstraintLayout, firstItem: CyberixListItem, secondItem: CyberixListItem, thirdItem: CyberixListItem, layout: LinearLayout, fourthItem: CyberixListItem, fifthItem: CyberixListItem, sixthItem: CyberixListItem, included: Any?, secondLayout: LinearLayout) : this(
        variant = 21,
        owner = root,
        storeProducer = firstItem,
        factoryProducer = secondItem,
        extrasProducer = thirdItem,
        viewModel = fourthItem
    ) {}

    companion object {
        /**
         * Looks up four children of an already inflated view in the order backButton,
         * deleteButton, fragmentTitle, houseTitle. The first missing child throws
         * NullPointerException naming its resource id.
         */
        @JvmStatic
        fun bind(view: View): StepCameraAbilityBinding {
            val backButton = SharedHelpers.findChildViewById(view, R.id.backButton) as CyberixIconButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.backButton)))
            val deleteButton = SharedHelpers.findChildViewById(view, R.id.deleteButton) as CyberixIconButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.deleteButton)))
            val fragmentTitle = SharedHelpers.findChildViewById(view, R.id.fragmentTitle) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.fragmentTitle)))
            val houseTitle = SharedHelpers.findChildViewById(view, R.id.houseTitle) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.houseTitle)))
            // The static types (Any, then three Views) select the overload taking Any? and three
            // Views. Variant 26 makes getRoot return the view as a ConstraintLayout.
            return StepCameraAbilityBinding(
                (view as ConstraintLayout),
                backButton as Any,
                deleteButton as View,
                fragmentTitle as View,
                houseTitle as View,
                (26)
            )
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater): StepCameraAbilityBinding {
            // Inflated with no parent and attachToRoot false, so the root gets no layout params
            // from a parent.
            val inflate = inflater.inflate(R.layout.fragment_step_camera_ability, null, false)
            val customToolbar = SharedHelpers.findChildViewById<View>(inflate, R.id.customToolbar)
            // The nested checks run customToolbar, radioValuesRecyclerView, saveAction, then
            // toolbarDivider, and the first missing child decides which resource name the
            // NullPointerException reports.
            if (customToolbar != null) {
                // The toolbar is bound as its ToolbarBinding, and only the result is kept, in
                // factoryProducer.
                val previewQrCodeTitle = ToolbarBinding.bind(customToolbar)
                val radioValuesRecyclerView = SharedHelpers.findChildViewById(inflate, R.id.radioValuesRecyclerView) as RecyclerView?
                if (radioValuesRecyclerView != null) {
                    val saveAction = SharedHelpers.findChildViewById(inflate, R.id.saveAction) as CyberixButton?
                    if (saveAction != null) {
                        val toolbarDivider = SharedHelpers.findChildViewById<View>(inflate, R.id.toolbarDivider)
                        if (toolbarDivider != null) {
                            // Two Any arguments followed by an CyberixButton choose the button
                            // overload. saveAction goes into storeProducer, the toolbar result
                            // into factoryProducer, the recycler into extrasProducer and the
                            // divider into viewModel. Variant 7 casts the root to
                            // ConstraintLayout.
                            return StepCameraAbilityBinding((inflate as ConstraintLayout), previewQrCodeTitle as Any, radioValuesRecyclerView as Any, saveAction, toolbarDivider as View, (7))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(R.id.toolbarDivider)))
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(R.id.saveAction)))
                }
                throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(R.id.radioValuesRecyclerView)))
            }
            throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(R.id.customToolbar)))
        }
    }
}
