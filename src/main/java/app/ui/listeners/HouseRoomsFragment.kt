/*
 * Shows a house's rooms in a list with an empty state and a toolbar, all built from the fragment
 * arguments. onCreateView binds the views by hand, wraps them in a ViewStateHolder and a
 * ScreenController whose adapter backs the RecyclerView, and stores the controller in presenter.
 * onViewCreated then reads the rooms from the arguments, filters them and pushes them into that
 * adapter. presenter exists only between onCreateView and onDestroyView, and the !! reads depend
 * on that order. The room editor is started through createRoomLauncher, with the house extras
 * copied from the arguments.
 */
package app.ui.listeners

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.HouseRoomsPresenter as ScreenController
import app.dispatch2.DeviceSensorFragment
import app.dispatch6.MultiItemAdapter
import fragments.BaseFragment
import app.hub.models.HouseRoom
import app.hub.models.toRoomInfo
import androidx.transition.Fade
import androidx.transition.TransitionInflater
import app.ui.binding.StepCameraAbilityBinding
import app.ui.binding.ViewStateHolder
import androidx.viewbinding.ViewBindings
import feature.settings.group.HouseInfoClickListener
import org.cyberix.android.app.smart_home.ui.activity.home.HouseCreateRoomActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.house.Room

class HouseRoomsFragment : BaseFragment() {
    
    /**
     * Set in onCreateView and cleared in onDestroyView, so the controller and its views are not
     * kept once the view is gone.
     */
    var presenter: ScreenController? = null
    
    /**
     * Cleared before each refill in onViewCreated, so a recreated view does not add the same rooms
     * twice.
     */
    val rooms = ArrayList<Room>()
    
    /**
     * Registered in a field initializer because an activity result launcher has to be registered
     * before the fragment is created.
     */
    val createRoomLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        HouseRoomEditResult(this)
    )
    
    // Opens the room editor; a null room creates a new one.
    fun openRoomEditor(room: Room?) {
        val intent = Intent(requireContext(), HouseCreateRoomActivity::class.java)
        // The editRoom flag tells the editor whether to edit or create, and the room itself is
        // attached only when it is present.
        intent.putExtra("editRoom", room != null)
        if (room != null) {
            intent.putExtra("houseGroup", room as Parcelable)
        }
        // requireArguments throws if the fragment has no arguments, and a missing key puts a null
        // extra. The local-server flag is read as is_local_server but sent as is_using_sl_api.
        intent.putExtra("house_title", requireArguments().getString("house_title"))
        intent.putExtra("house_id", requireArguments().getString("house_id"))
        intent.putExtra("is_using_sl_api", requireArguments().getBoolean("is_local_server"))
        intent.putExtra("settings_context_house_id", requireArguments().getString("settings_context_house_id"))
        createRoomLauncher.launch(intent)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transitions = TransitionInflater.from(requireContext())
        setEnterTransition(transitions.inflateTransition(R.transition.slide_right))
        setExitTransition(transitions.inflateTransition(R.transition.fade))
        // With a zero duration, shared elements jump to their end state without animating.
        setSharedElementEnterTransition(Fade().apply {
            setDuration(0L)
        })
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_house_rooms,
            container,
            false
        )
        
        // Each required view fails fast with its resource name, so a layout that lacks one breaks
        // here rather than at a later null access.
        val emptyRooms = ViewBindings.findChildViewById(rootView, R.id.emptyRooms) as CyberixEmptyState?
        if (emptyRooms == null) {
            throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(R.id.emptyRooms)))
        }
        
        val roomsRecycler = ViewBindings.findChildViewById(rootView, R.id.roomsRecycler) as RecyclerView?
        if (roomsRecycler == null) {
            throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(R.id.roomsRecycler)))
        }
        
        val toolbar = ViewBindings.findChildViewById<View>(rootView, R.id.toolbar)
        if (toolbar == null) {
            throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(R.id.toolbar)))
        }
        
        val stepCameraAbilityBinding = StepCameraAbilityBinding.bind(toolbar)
        val extrasProducer = stepCameraAbilityBinding.extrasProducer as CyberixIconButton
        
        // onViewCreated later reads the toolbar binding back from this holder as extra, so
        // the binding must stay in this position.
        val viewStateHolder = ViewStateHolder(
            rootView as LinearLayout,
            emptyRooms,
            roomsRecycler,
            stepCameraAbilityBinding,
            7
        )
        
        val screenController = ScreenController(viewStateHolder, this)
        
        roomsRecycler.setLayoutManager(LinearLayoutManager(rootView.getContext()))
        // The controller's state is the adapter that onViewCreated later fills, so the list and
        // the controller share one item collection.
        roomsRecycler.setAdapter(screenController.state as MultiItemAdapter)
        
        (stepCameraAbilityBinding.factoryProducer as TextView).setText(R.string.groups)
        
        (stepCameraAbilityBinding.storeProducer as CyberixIconButton).setOnClickListener(
            HouseInfoClickListener(screenController, 0)
        )
        
        // A value of 0 is View.VISIBLE, which turns the toolbar's extra button into a visible plus
        // button.
        extrasProducer.setVisibility(0)
        extrasProducer.setIconResource(R.drawable.ic_symbol_plus)
        // Both toolbar buttons share the controller and differ only in the integer passed to
        // HouseInfoClickListener.
        extrasProducer.setOnClickListener(HouseInfoClickListener(screenController, 1))
        
        emptyRooms.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        emptyRooms.setOnLeftButtonClick { openRoomEditor(null) }
        
        presenter = screenController
        
        return rootView
    }
    
    override fun onDestroyView() {
        presenter = null
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The value is non-null here because onCreateView assigned it just before this callback.
        val screenController = presenter!!
        
        // A missing title shows as empty text rather than failing.
        val title = requireArguments().getString("house_title") ?: ""
        
        val viewStateHolder = screenController.owner as ViewStateHolder
        val stepCameraAbilityBinding = viewStateHolder.extra as StepCameraAbilityBinding
        val viewModel = stepCameraAbilityBinding.viewModel as TextView
        viewModel.setText(title)
        
        rooms.clear()
        // From API 33 the list is read through DeviceSensorFragment.getRoomList. Older releases
        // use the deprecated untyped getter under house_groups, and a missing list becomes empty.
        val roomsList = if (Build.VERSION.SDK_INT >= 33) {
            DeviceSensorFragment.getRoomList(requireArguments())
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelableArrayList<Room>("house_groups")
        }
        rooms.addAll(roomsList ?: ArrayList())
        
        val screenController2 = presenter!!
        val convertedRooms: List<HouseRoom> = rooms.map { room -> room.toRoomInfo() }
        
        // Rooms without an id or a name are not shown.
        val adapter = screenController2.state as MultiItemAdapter
        // isBlank also rejects whitespace, so a room named "Kitchen" with an id of " " is dropped,
        // as is one with a real id and an empty name.
        val visibleRooms = convertedRooms.filter { !it.id.isBlank() && !it.name.isBlank() }
        val items = adapter.items as ArrayList<Any?>
        // The adapter's items are replaced in place and then notified, and only after that is the
        // empty state updated, so it sees the new item count.
        items.clear()
        items.addAll(visibleRooms)
        adapter.notifyDataSetChanged()
        screenController2.updateEmptyState()
    }
}
