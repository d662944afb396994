/*
 * LiveData observer shared by two screens, with kind choosing the handler. Kinds 0 and 1 read a
 * house Resource for HouseEditingActivity; the RoomsActivity constructor sets kind 2, which reads
 * a room-list Resource. On success the house handlers store the house and its time zone on the
 * activity, set status text from the view model's house title, and disable the form while the
 * house is on guard. A non-null Bundle then overrides the time zone. The room handler rebuilds the
 * RadioGroup with one button per room and checks the room whose device list contains the given
 * string.
 */
package app.home2;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.InputFormBinding;
import compat.CompatActivity;
import editing.FormController;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.RoomsActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.Room;
import app.resource.Resource;
import app.resource.ResourceStatus;

public final class ActivityObserver implements Observer {
	public final SmartHomeBaseActivity activity;
	public final Object extra;
	public final int kind;
	public final String checkedRoomName;

	/**
	 * The caller picks kind 0 or 1, and extra holds a Bundle that may be null, which onChanged
	 * checks after the success handling.
	 */
	public ActivityObserver(HouseEditingActivity arg_0, String arg_1, Bundle arg_2, int arg_3) {
		this.kind = arg_3;
		this.activity = (SmartHomeBaseActivity) arg_0;
		this.checkedRoomName = arg_1;
		this.extra = arg_2;
	}

	/**
	 * Kind is fixed at 2, so onChanged takes the default room-list branch. extra is the RadioGroup
	 * to fill, and the string is matched against each room's device list.
	 */
	public ActivityObserver(RoomsActivity arg_0, RadioGroup arg_1, String arg_2) {
		this.kind = 2;
		this.activity = (SmartHomeBaseActivity) arg_0;
		this.extra = arg_1;
		this.checkedRoomName = arg_2;
	}

	@Override
	public final void onChanged(Object object) {
		switch (this.kind) {
			default: {
				// Rebuilds the room radio buttons and checks the one that holds the given device
				CompatActivity compatActivity = (RoomsActivity) this.activity;
				ViewGroup viewGroup = (RadioGroup)this.extra;
				Resource resource = (Resource) object;
				int p = RoomsActivity.NO_ROOM;
				// Only a successful resource rebuilds the buttons, so loading or error updates
				// leave the current rows in place.
				if (resource.status != ResourceStatus.SUCCESS) break;
				// Capacity is the room count minus one, never below 0: 5 rooms give 4, and 0 rooms
				// give 0.
				ArrayList arrayList = new ArrayList(Math.max(((List)resource.data).size() - 1, 0));
				// Old buttons are removed first so that repeated updates don't stack duplicate
				// rows.
				viewGroup.removeAllViews();
				for (Room room : (List<Room>)resource.data) {
					// A room with a null or empty id gets no button.
					if (room.getId() == null || room.getId().isEmpty()) continue;
					arrayList.add(room);
					RadioButton radioButton = new RadioButton(compatActivity);
					radioButton.setTextAppearance(compatActivity, R.style.SubheadLine1Style);
					radioButton.setText(room.getTitle());
					// The button id is the room's hash code, and the RadioGroup reports its
					// checked button by this id.
					radioButton.setId(room.hashCode());
					radioButton.setPadding(compatActivity.getResources().getDimensionPixelSize(R.dimen.padding_small), 0, 0, 0);
					// A width of -1 is MATCH_PARENT; the height comes from the radio_button_height
					// dimension.
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-1, compatActivity.getResources().getDimensionPixelSize(R.dimen.radio_button_height));
					layoutParams.leftMargin = compatActivity.getResources().getDimensionPixelSize(R.dimen.padding_medium);
					radioButton.setLayoutParams(layoutParams);
					viewGroup.addView(radioButton);
					// The scan stops at the first device string equal to checkedRoomName. Because
					// each button joins the group before it is checked, the RadioGroup keeps one
					// checked button if several rooms match.
					for (String string : (List<String>) room.getDeviceList()) {
						if (!string.equals(this.checkedRoomName)) continue;
						radioButton.setChecked(true);
						break;
					}
				}
				break;
			}
			case 1: {
				HouseEditingActivity houseEditingActivity = (HouseEditingActivity) this.activity;
				Bundle bundle = (Bundle)this.extra;
				Resource resource = (Resource)object;
				int p = HouseEditingActivity.DEFAULT_FLAG;
				if (resource.status == ResourceStatus.SUCCESS) {
					House house = houseEditingActivity.house = (House)resource.data;
					FormController controller = houseEditingActivity.controller;
					// Only case 1 sets the add-controller view: shown (0) for houses not on the
					// local platform, gone (8) for local ones.
					boolean localPlatform = house.isLocalPlatform();
					((InputFormBinding) controller.binding).addControllerView.setVisibility(!localPlatform ? 0 : 8);
					houseEditingActivity.timezone = houseEditingActivity.house.getTimeZone();
					if (houseEditingActivity.house != null) {
						houseEditingActivity.controller.setStatusText(houseEditingActivity.getHouseViewModel().getHouseTitle(houseEditingActivity.houseId));
						houseEditingActivity.timezone = houseEditingActivity.house.getTimeZone();
					}
					// While the guard variable reads onGuard, the text field and button are
					// disabled and the hint is set to the house's own title.
					if (((House)resource.data).getGuardVariable().value.equals("onGuard")) {
						InputFormBinding form = (InputFormBinding) houseEditingActivity.controller.binding;
						form.editText.setEnabled(false);
						form.button.setEnabled(false);
						houseEditingActivity.controller.setHintText(((House)resource.data).getTitle());
					}
					if (resource.data != null) {
						((House)resource.data).getGuardVariable();
						if (this.checkedRoomName.isEmpty()) {
							houseEditingActivity.controller.setStatusText(houseEditingActivity.getHouseViewModel().getHouseTitle(houseEditingActivity.houseId));
						}
					}
				}
				// A non-null Bundle replaces the time zone with its Timezone entry, whatever the
				// resource status was.
				if (bundle == null) break;
				houseEditingActivity.timezone = bundle.getString("Timezone");
				break;
			}
			// Case 0 matches case 1 except that it leaves the add-controller view alone and takes
			// the guard hint from the view model's house title.
			case 0: {
				HouseEditingActivity houseEditingActivity = (HouseEditingActivity) this.activity;
				Bundle bundle = (Bundle)this.extra;
				Resource resource = (Resource)object;
				int p = HouseEditingActivity.DEFAULT_FLAG;
				if (resource.status == ResourceStatus.SUCCESS) {
					houseEditingActivity.house = (House)resource.data;
					houseEditingActivity.timezone = houseEditingActivity.house.getTimeZone();
					houseEditingActivity.controller.setStatusText(houseEditingActivity.getHouseViewModel().getHouseTitle(houseEditingActivity.houseId));
					if (((House)resource.data).getGuardVariable().value.equals("onGuard")) {
						InputFormBinding form = (InputFormBinding) houseEditingActivity.controller.binding;
						form.editText.setEnabled(false);
						form.button.setEnabled(false);
						houseEditingActivity.controller.setHintText(houseEditingActivity.getHouseViewModel().getHouseTitle(houseEditingActivity.houseId));
					}
					if (resource.data != null) {
						((House)resource.data).getGuardVariable();
						if (this.checkedRoomName.isEmpty()) {
							houseEditingActivity.controller.setStatusText(houseEditingActivity.getHouseViewModel().getHouseTitle(houseEditingActivity.houseId));
						}
					}
				}
				if (bundle == null) break;
				houseEditingActivity.timezone = bundle.getString("Timezone");
				break;
			}
		}
	}
}
