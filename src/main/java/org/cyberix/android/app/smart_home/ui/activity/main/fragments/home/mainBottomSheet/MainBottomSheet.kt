/*
 * Presents one bottom sheet whose content is chosen by BottomSheetState: the add menu, a room
 * editor handed off to HouseCreateRoomActivity, the device wizard, a house list, a server panel or
 * a house picker. onViewCreated builds the view model (except for SERVER), sets the title texts
 * and places the matching fragment into fragmentContainer. showFragmentForType and openWizard later
 * swap that fragment, then call configureBehavior to resize the sheet. state, calledFrom and
 * houseGroup are saved in onSaveInstanceState and read back in onCreate, so a sheet recreated
 * through the no-argument constructor recovers them.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.BottomSheetMainBinding as AlarmHintBinding
import sheets.BottomSheetListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.cytador.HousePickBottomSheet
import app.cytador.HousesBottomSheet
import app.cytador.HubSheetFragment
import app.cytador.ServerBottomSheetFragment
import app.cytador.SheetActionListener
import app.cytador.SheetStateCallback
import app.cytador.WizardDeviceTypeFragment
import app.cytador.WizardMainFragment
import app.ui.widgets.TwoButtonDialog
import timber.log.Timber
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import app.ui.TooltipLayoutListener
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HouseCreateRoomActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.house.Room
import app.common.snackbar.AppUtils
import app.home2.HomeViewModel
import home.ViewModelFactory

class MainBottomSheet : BottomSheetDialogFragment, BottomSheetListener {
    /**
     * calledFrom and state are lateinit and are set only by the argument constructors or by onCreate
     * with a saved bundle. A sheet made with the no-argument constructor and no saved state throws
     * on first access.
     */
    lateinit var calledFrom: CalledFrom
    lateinit var state: BottomSheetState
    var houseGroup: Room? = null
    var houseId: String? = null
    lateinit var vb: AlarmHintBinding
    var viewModel: HomeViewModel? = null
    var serverFragment: ServerBottomSheetFragment? = null
    /**
     * Created once with the sheet and added to the container only in the MAIN branch of
     * onViewCreated.
     */
    val mainFragment: HubSheetFragment = HubSheetFragment()
    var confirmDialog: TwoButtonDialog? = null


    companion object {
        @JvmField
        var launcher: ActivityResultLauncher<*>? = null


    }

    constructor()

    constructor(state: BottomSheetState) : this(CalledFrom.MAIN, state, null)

    constructor(calledFrom: CalledFrom?, state: BottomSheetState) : this(calledFrom, state, null)

    constructor(
        calledFrom: CalledFrom?,
        state: BottomSheetState,
        houseGroup: Room?
    ) {
        // calledFrom is declared nullable but is forced non-null here, so passing null throws
        // NullPointerException. The one-argument constructor supplies CalledFrom.MAIN.
        this.calledFrom = calledFrom!!
        this.state = state
        this.houseGroup = houseGroup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // From API 33 the typed getters are used. Below that the untyped ones are cast, and
            // houseGroup is kept only if the stored object is a Room; otherwise it becomes null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state = savedInstanceState.getSerializable("state", BottomSheetState::class.java) as BottomSheetState
                calledFrom = savedInstanceState.getSerializable("calledFrom", CalledFrom::class.java) as CalledFrom
                houseGroup = savedInstanceState.getParcelable("houseGroup", Room::class.java)
            } else {
                state = savedInstanceState.getSerializable("state") as BottomSheetState
                calledFrom = savedInstanceState.getSerializable("calledFrom") as CalledFrom
                val serializable = savedInstanceState.getParcelable<Parcelable>("houseGroup")
                houseGroup = if (serializable is Room) serializable else null
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        vb = AlarmHintBinding.inflate(inflater)
        return vb.getRoot()
    }

    override fun onDestroy() {
        if (confirmDialog != null) {
            confirmDialog?.dismiss()
            // The reference is cleared after dismissal, so a later call finds null and skips the
            // dismiss.
            confirmDialog = null
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("calledFrom", calledFrom)
        outState.putSerializable("state", state)
        // houseGroup is written only when present. On restore a missing key leaves it null, which
        // is the value it had when saved.
        if (houseGroup != null) {
            outState.putParcelable("houseGroup", houseGroup)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModelFactory: ViewModelFactory<Any?> =
            ViewModelFactory<Any?>(HomeViewModel.getInstance())

        AppUtils.applyNavigationBarContrast(this, R.color.colorActivity)
        // The SERVER sheet never creates a view model, so viewModel stays null there. The HOUSES
        // branch dereferences it with !!, which relies on state not being SERVER.
        if (state != BottomSheetState.SERVER) {
            val provider = ViewModelProvider(viewModelStore, viewModelFactory, defaultViewModelCreationExtras)
            val modelClass = HomeViewModel::class
            val qualifiedName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key matches ViewModelProvider's default key for HomeViewModel, so this returns
            // the same instance a default lookup would. The factory passed to the provider wraps
            // HomeViewModel.getInstance().
            viewModel = provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
                modelClass.java
            )
        }

        when (state) {
            BottomSheetState.MAIN -> {
                applyBottomSheetBackground()
                (vb.titleText as TextView).text = resources.getString(R.string.string_add)
                (vb.altTitleText as TextView).setVisibility(View.GONE)
                (vb.titleText as TextView).setVisibility(View.VISIBLE)
                val manager = childFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace((vb.fragmentContainer as FrameLayout).getId(), mainFragment, null)
                transaction.commitNowAllowingStateLoss()
            }

            // ROOM hosts no fragment: it sets the title and openRoomEditor launches the editor
            // activity. The private-house check there does not apply because state is ROOM.
            BottomSheetState.ROOM -> {
                applyBottomSheetBackground()
                (vb.altTitleText as TextView).text = getString(R.string.edit_group)
                openRoomEditor()
            }

            BottomSheetState.WIZARD -> {
                applyBottomSheetBackgroundAlt()
                (vb.titleText as TextView).text = getString(R.string.string_add)
                (vb.altTitleText as TextView).setVisibility(View.GONE)
                (vb.titleText as TextView).setVisibility(View.VISIBLE)
                (vb.hintText as TextView).setVisibility(View.GONE)
                openWizard()
            }

            BottomSheetState.HOUSES -> {
                applyBottomSheetBackground()
                (vb.altTitleText as TextView).text = getString(R.string.feature_home_shell_houses)
                // The house list is copied into a new ArrayList for the arguments, and the id of
                // the selected house is sent with it.
                val houseList = viewModel!!.getHouseInfos()
                val housesFragment: Fragment = HousesBottomSheet()
                val housesArgs = Bundle()
                housesArgs.putParcelableArrayList("houseList", ArrayList(houseList))
                housesArgs.putString(
                    "currentHouseId",
                    viewModel!!.getSelectedHouseInfo().getHouseIdCloud()
                )
                housesFragment.arguments = housesArgs

                AppUtils.wrapBottomSheetHeight(this)

                val fragmentManager = childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace((vb.fragmentContainer as FrameLayout).getId(), housesFragment, null)
                fragmentTransaction.commitAllowingStateLoss()
            }

            BottomSheetState.SERVER -> {
                (vb.altTitleText as TextView).text = getString(R.string.server)
                // SERVER skips the background helpers and keeps its fragment in serverFragment.
                // Unlike the other branches, it adds its fragment instead of replacing.
                val restored = childFragmentManager.findFragmentById((vb.fragmentContainer as FrameLayout).getId())
                val baseFragment = restored as? ServerBottomSheetFragment ?: ServerBottomSheetFragment()
                serverFragment = baseFragment
                val fm = childFragmentManager
                if (restored !== baseFragment) {
                    val ft = fm.beginTransaction()
                    ft.add((vb.fragmentContainer as FrameLayout).getId(), baseFragment, null)
                    ft.commitAllowingStateLoss()
                }
            }

            BottomSheetState.HOUSE_PICK -> {
                applyBottomSheetBackgroundAlt()
                (vb.titleText as TextView).text = resources.getString(R.string.string_add)
                (vb.altTitleText as TextView).setVisibility(View.GONE)
                (vb.titleText as TextView).setVisibility(View.VISIBLE)
                (vb.hintText as TextView).setVisibility(View.GONE)
                val housesFragment2: Fragment = HousePickBottomSheet()
                val args = Bundle()
                // The house list is not fetched here: the houseList entry of the arguments is copied
                // unchanged into the picker's arguments, and a missing entry passes null.
                val houseList2 = requireArguments()
                    .getParcelableArrayList<Parcelable>("houseList")
                args.putParcelableArrayList("houseList", houseList2)
                housesFragment2.arguments = args

                AppUtils.wrapBottomSheetHeight(this)
                val fragmentManager2 = childFragmentManager
                val fragmentTransaction2 = fragmentManager2.beginTransaction()
                fragmentTransaction2.replace(
                    (vb.fragmentContainer as FrameLayout).getId(),
                    housesFragment2,
                    null
                )
                fragmentTransaction2.commitAllowingStateLoss()
            }
        }

        (vb.backIcon as ImageView).setOnClickListener(SheetActionListener(this, 0))
        (vb.closeButton as CyberixIconButton).setOnClickListener(SheetActionListener(this, 1))
    }

    /**
     * Sets the rounded bottom-sheet drawable and the bg_surface navigation bar colour.
     * applyBottomSheetBackgroundAlt below applies the same drawable and colour.
     */
    fun applyBottomSheetBackground() {
        vb.getRoot()
            .setBackground(
                resources.getDrawable(R.drawable.bg_round_corner_bottom_sheet, null)
            )
        AppUtils.applyNavigationBarContrast(this, R.color.bg_surface)
    }

    fun applyBottomSheetBackgroundAlt() {
        vb.getRoot()
            .setBackground(
                resources.getDrawable(R.drawable.bg_round_corner_bottom_sheet, null)
            )
        AppUtils.applyNavigationBarContrast(this, R.color.bg_surface)
    }

    /**
     * Replaces the sheet content with WizardDeviceTypeFragment for the given type. The transaction
     * is committed at once when addToBackStack is true and queued otherwise.
     */
    fun showFragmentForType(type: Int, addToBackStack: Boolean) {
        val bottomSheetFragment: Fragment = WizardDeviceTypeFragment(type)
        val args = Bundle()
        // When houseId is null the fragment tag is passed instead; openWizard uses the same fallback.
        args.putString("houseId", if (houseId != null) houseId else tag)
        bottomSheetFragment.arguments = args

        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(
            (vb.fragmentContainer as FrameLayout).getId(),
            bottomSheetFragment,
            null
        )
        if (addToBackStack) {
            fragmentTransaction.commitNowAllowingStateLoss()
        } else {
            fragmentTransaction.commitAllowingStateLoss()
        }
        (vb.titleText as TextView).text = getString(
            when (type) {
                // The title follows the type: 0 gives choose_socket_type, 1 gives
                // choose_relay_type and 13 gives choose_protocol_type. Any other value, for
                // example 5, falls back to string_add.
                0 -> R.string.choose_socket_type
                1 -> R.string.choose_relay_type
                13 -> R.string.choose_protocol_type
                else -> R.string.string_add
            }
        )
        (vb.hintText as TextView).setVisibility(View.GONE)
        configureBehavior()
    }

    fun openRoomEditor() {
        // The guard check runs only in MAIN state and only when a view model exists. A house under
        // guard gets the guard dialog of the hosting SmartHomeBaseActivity, and no editor is opened.
        if (state == BottomSheetState.MAIN) {
            val viewModel = viewModel
            if (viewModel != null && viewModel.getHouse().isUnderGuard()) {
                (requireActivity() as SmartHomeBaseActivity).onDone()
                return
            }
        }

        val intent = Intent(requireContext(), HouseCreateRoomActivity::class.java)
        val room = houseGroup
        if (room != null) {
            intent.putExtra("houseGroup", room as Parcelable)
        }
        // editRoom is true exactly when the houseGroup extra was added above, and false for a new
        // room with no extra.
        intent.putExtra("editRoom", houseGroup != null)
        intent.putExtra("house_id", houseId ?: HomeViewModel.getInstance().currentHouseId)
        startActivity(intent)
        dismiss()
    }

    /** A device-type page started the adding wizard: the sheet closes, as for the other activities it starts. */
    fun onWizardClosed() = dismiss()

    /** The wizard main screen's close step: the same dismissal. */
    fun dismissBottomSheet() = dismiss()

    fun openWizard() {
        Timber.d("openWizard $calledFrom")
        val fragmentManager2 = childFragmentManager
        val fragmentTransaction2 = fragmentManager2.beginTransaction()
        fragmentTransaction2.replace(
            (vb.fragmentContainer as FrameLayout).getId(),
            WizardMainFragment(calledFrom, houseId ?: tag),
            null
        )
        fragmentTransaction2.commitNowAllowingStateLoss()
        (vb.hintText as TextView).setVisibility(View.GONE)
        configureBehavior()
    }

    /**
     * Resizes the sheet to its content. It finds design_bottom_sheet on the sheet's dialog and
     * registers one TooltipLayoutListener both inside the SheetStateCallback and as a global
     * layout listener. It then sets the height to WRAP_CONTENT inside a delayed transition, so the
     * change is animated.
     */
    fun configureBehavior() {
        val bottomSheetDialog = requireDialog() as BottomSheetDialog
        val behavior: BottomSheetBehavior<FrameLayout> =
            bottomSheetDialog.behavior
        val bottomSheetView = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        val bottomSheet: FrameLayout =
            bottomSheetView?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val listener: TooltipLayoutListener = TooltipLayoutListener(1, bottomSheetView)
        behavior.addBottomSheetCallback(SheetStateCallback(listener, this))
        TransitionManager.beginDelayedTransition(bottomSheet)
        val layoutParams: ViewGroup.LayoutParams? = bottomSheet.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        bottomSheetView!!.getViewTreeObserver().addOnGlobalLayoutListener(listener)
        // Only the ROOM state expands the sheet; the other states leave its state as it is.
        if (state == BottomSheetState.ROOM) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Each constant selects one branch of onViewCreated and is saved as a Serializable under the key state.
     * Java enum serialization stores the constant name, so renaming a constant breaks restoring a
     * bundle saved under the old name.
     */
    enum class BottomSheetState {
        MAIN,
        ROOM,
        SERVER,
        HOUSES,
        WIZARD,
        HOUSE_PICK
    }
}
