/*
 * Binds one script action row in a list: the constructor wires the avatar, a count badge and three
 * trailing icon buttons, and bind() picks the avatar image, the action-button label and the trash
 * visibility. The choice depends on whether the action is a template, a template with a device, or
 * a plain device action. The caller sets scriptAction, and for the plain and subtitle paths also
 * device (loadDevice fills it through the adapter's fragment), before bind, onClick or getSubtitle
 * run. Taps reach onClick, which sends the fragment to a device list, to navigation or to the
 * action editor by the number of device templates.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.chat.TouchHandler;
import app.helpers.AppHelper;
import app.home.ui.HomeUtils;
import app.model.ActionType2;
import app.scripts.ui.ScriptActionRouter;
import app.home2.HomeViewModel;
import app.ui.widgets.AvatarContentType;
import app.ui.widgets.IconButtonStyle;
import app.ui.widgets.ImageSizeOption;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixAvatar;
import org.cyberix.android.designapi.CyberixBadge;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.script.DeviceTemplate;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.entity.script.ScriptAction;

public final class ScriptDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ScriptActionsAdapter adapter;
    public final CyberixAvatar avatar;
    public final CyberixBadge countBadge;
    public final TextView headerText;
    public final TextView hintText;
    public final CyberixButton actionButton;
    public final View trashView;
    public final CyberixIconButton warningButton;
    public final View sideIcon;
    public final View itemView;
    /** The row's tap target: the whole list item. */
    public final View contentView;
    /**
     * Assigned from outside and read without null checks by every method below, so it must be set
     * before any of them run.
     */
    public ScriptAction scriptAction;
    /**
     * Filled by loadDevice; read by getSubtitle and getRoomName, and by bind for plain
     * (non-template) actions.
     */
    public Device device;

    public ScriptDeviceViewHolder(final ScriptActionsAdapter adapter,
                                  final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.contentView = itemView;
        // The cast requires the row view to be an CyberixListItem; any other view type throws
        // ClassCastException here.
        CyberixListItem listItem = (CyberixListItem) itemView;
        listItem.setTextInverted(true);
        headerText = itemView.findViewById(R.id.header);
        hintText = itemView.findViewById(R.id.hint);
        avatar = itemView.findViewById(R.id.leading);
        avatar.setAvatarSize(ImageSizeOption.SIZE_48);
        avatar.setSquareShape(false);
        avatar.setWithStatus(false);
        avatar.setAvatarIsEmoji(false);
        avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue);
        avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue);
        avatar.setPlaceholderType(AvatarContentType.ICON);
        // Inflated with attachToRoot false and then added by hand, so the badge becomes a child of
        // the avatar, which must be a ViewGroup for the cast to hold.
        countBadge = (CyberixBadge) LayoutInflater.from(avatar.getContext()).inflate(R.layout.layout_script_group_count_badge, (ViewGroup) avatar, false);
        avatar.addView(countBadge);
        LinearLayout trailingLayout = itemView.findViewById(R.id.trailing);
        // Trailing children are taken by position: 0 is the side icon, 1 the warning button, 2 the
        // trash. The setTrailingIconButtonRes and Style calls below use the same indexes, so the
        // layout must keep this order.
        sideIcon = trailingLayout.getChildAt(0);
        warningButton = (CyberixIconButton) trailingLayout.getChildAt(1);
        trashView = trailingLayout.getChildAt(2);
        // Receives this holder, the row's View.OnClickListener, so the row's tap logic lives in
        // onClick.
        actionButton = HomeUtils.inflateButton(trailingLayout, this);
        AppHelper.setTrailingIconButton(listItem, 0, R.drawable.ic_symbol_equal);
        AppHelper.setTrailingIconButton(listItem, 1, R.drawable.ic_symbol_triangle_exclamation);
        AppHelper.setTrailingIconButton(listItem, 2, R.drawable.ic_unsorted_trash_bin);
        AppHelper.setTrailingIconButtonStyle(listItem, 0, IconButtonStyle.BASE_GHOST);
        AppHelper.setTrailingIconButtonStyle(listItem, 1, IconButtonStyle.BASE_GHOST);
        AppHelper.setTrailingIconButtonStyle(listItem, 2, IconButtonStyle.BASE_GHOST);
        warningButton.setIconColorStateListResource(R.color.icon_warning);
        trashView.setOnClickListener(new ScriptItemClickListener(this, 0));
        sideIcon.setOnTouchListener(new TouchHandler(7, this));
    }


    public final void bind() {
        // Template branch: the avatar comes from the action's device purpose, and the button label
        // depends on how many device templates can satisfy the action.
        if (scriptAction.isTemplate()) {
            showAvatarImage(Device.getKindPhotoRes(scriptAction.getDevicePurpose()));
            // A light template whose new value text is "false" replaces the purpose photo just set
            // with the lamp-off image.
            if (scriptAction.getDevicePurpose().equals("LIGHT_DEVICE") && scriptAction.getNewValueText().equals("false")) {
                showAvatarImage(R.drawable.device_photo_lamp_off);
            }

            // With no templates the button offers buying; with two or more it offers a choice.
            // With exactly one, the method returns and leaves the button's visibility as it
            // already was.
            if (scriptAction.getDeviceTemplateList().isEmpty()) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.string_buy);
                return;
            } else if (scriptAction.getDeviceTemplateList().size() > 1) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.string_choice);
                return;
            } else {
                return;
            }
        } else if (scriptAction.isTemplateWithDevice()) {
            actionButton.setVisibility(View.GONE);
            if (scriptAction.hasSingleDeviceTemplate()) {
                trashView.setVisibility(View.GONE);
            } else {
                trashView.setVisibility(View.VISIBLE);
            }

            setAvatarForDevice(adapter.fragment.getDevice(scriptAction.getNodeId()));
            return;
        } else {
            // Plain actions use the device field, so loadDevice (or another assignment) must
            // already have filled it.
            setAvatarForDevice(device);
        }
    }

    @Override
    public final void onClick(final View v) {
        ScriptActionRouter fragment = adapter.fragment;
        // Only template actions of a device-related type branch on template count. Example: 3
        // templates open the device list at position b(), 0 templates call navigate(), and exactly
        // 1 goes to the editor. Every other action goes straight to onActionEdit.
        if (scriptAction.isTemplate() && isDeviceAction()) {
            if (scriptAction.getDeviceTemplateList().size() > 1) {
                fragment.openDevicesList(scriptAction, getBindingAdapterPosition());
                return;
            } else if (scriptAction.getDeviceTemplateList().isEmpty()) {
                fragment.navigate();
                return;
            } else {
                fragment.onActionEdit(scriptAction, getBindingAdapterPosition());
                return;
            }
        }
        fragment.onActionEdit(scriptAction, getBindingAdapterPosition());
    }

    public final String getSubtitle() {
        HomeViewModel homeViewModel = HomeViewModel.getInstance();
        List<Room> rooms = homeViewModel.getDefaultRooms();
        // Computed before any branch, so device must be non-null even for template actions.
        String deviceRoomName = getRoomName(device, rooms);
        // A plain action whose device has no title gets an empty subtitle.
        if (device.getTitle().isEmpty() && !scriptAction.isTemplate()) {
            return "";
        } else if (scriptAction.isTemplate()) {
            // With one template, the subtitle is that template's device name plus its room, for
            // example "Lamp • Kitchen". getRoomName returns empty only for an empty node id, and
            // only then is the separator dropped.
            if (scriptAction.getDeviceTemplateList().size() == 1) {
                DeviceTemplate deviceTemplate = (DeviceTemplate) scriptAction.getDeviceTemplateList().get(0);
                Device deviceLocal = adapter.fragment.getDevice(deviceTemplate.getNodeId());
                String deviceTemplateRoomName = getRoomName(deviceLocal, rooms);
                if (!deviceTemplateRoomName.isEmpty()) {
                    deviceTemplateRoomName = " • " + deviceTemplateRoomName;
                }
                return deviceTemplate.getDeviceName() + deviceTemplateRoomName;
            }
            // Zero or several templates fall back to the localized title of the device kind.
            return itemView.getContext().getString(Device.getKindTitleRes(scriptAction.getDevicePurpose()));
        } else if (!deviceRoomName.isEmpty()) {
            return device.getTitle() + " • " + deviceRoomName;
        } else {
            return device.getTitle();
        }
    }

    public final Device loadDevice(String nodeId) {
        ScriptActionRouter fragment = adapter.fragment;
        // The action's own node id is looked up first. A single template's node id then replaces
        // it, so for one-template actions the template's device wins.
        device = fragment.getDevice(nodeId);
        if (scriptAction.getDeviceTemplateList().size() == 1) {
            device = fragment.getDevice(((DeviceTemplate) scriptAction.getDeviceTemplateList().get(0)).getNodeId());
        }
        // Result is not used; only the call itself matters here.
        device.getBehaviorName();
        return device;
    }

    public final String findActionValueName(List<EnumValue> values) {
        String localized = "";
        // The loop does not stop on a match, so when several values share the new value's id, the
        // last one's title is used.
        for (EnumValue value: values) {
            if (value.id.equals(scriptAction.getNewValue())) {
                localized = value.getLocalizedTitle(itemView.getContext());
            }
        }
        // Falls back to the fragment's generic description when no value matched or the matched
        // title was empty.
        if (localized.isEmpty()) {
            return ScriptFragment.describeAction(adapter.fragment.fragment, this.scriptAction);
        }
        return localized;
    }

    public final String getRoomName(Device device, List<Room> rooms) {
        // A device with an empty node id has no room, and getSubtitle then omits the separator.
        if (device.getNodeId().isEmpty()) {
            return "";
        }
        for (Room room: rooms) {
            // Returns the first room with a non-empty id that the device location contains. Rooms
            // with empty ids are skipped so they can't match everything.
            if (device.getDeviceLocation().contains(room.getId()) && !room.getId().isEmpty()) {
                return room.getTitle();
            }
        }
        // A device found in no room is shown under the "all devices" label rather than with a
        // blank room.
        return itemView.getContext().getString(R.string.all_devices);
    }

    public final boolean isDeviceAction() {
        return scriptAction.getType() == ActionType2.SET_DEVICE_PROPERTY
                || scriptAction.getType() == ActionType2.PHRASE_SPEECH
                || scriptAction.getType() == ActionType2.PLAY_SOUND;
    }

    public final void setAvatarForDevice(Device device) {
        // Order matters: an RGB lamp always gets the lamp-off photo, and a smart speaker its fixed
        // photo, before the generic per-device photo is used.
        if (device.isRgbLamp()) {
            showAvatarImage(R.drawable.device_photo_lamp_off);
        } else if (device.isClassType(EDeviceClassType.SMART_SPEAKER)) {
            showAvatarImage(R.drawable.device_photo_smart_speaker);
        } else {
            showAvatarImage(device.getPhotoRes());
        }
    }

    public final String getStringById(int id) {
        return itemView.getContext().getString(id);
    }

    /**
     * Switches the avatar to photo mode at size 40. It clears the frame background and hides the
     * initials and icon views so only the image shows, fitted centrally with no padding.
     */
    public final void showAvatarImage(int imageRes) {
        avatar.setAvatarSize(ImageSizeOption.SIZE_40);
        avatar.findViewById(R.id.frameAvatar).setBackground(null);
        ImageView imageAvatar = avatar.findViewById(R.id.imageAvatar);
        imageAvatar.setImageResource(imageRes);
        imageAvatar.setVisibility(View.VISIBLE);
        avatar.findViewById(R.id.initialsAvatar).setVisibility(View.GONE);
        avatar.findViewById(R.id.iconAvatar).setVisibility(View.GONE);
        imageAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageAvatar.setCropToPadding(false);
        imageAvatar.setPadding(0, 0, 0, 0);
    }

    /**
     * Reverses showAvatarImage: back to size 48 with the image cleared and hidden and the blue
     * colours from the constructor restored.
     */
    public final void showPlaceholderIcon(int iconRes) {
        avatar.setAvatarSize(ImageSizeOption.SIZE_48);
        ImageView imageAvatar = avatar.findViewById(R.id.imageAvatar);
        imageAvatar.setImageDrawable(null);
        imageAvatar.setVisibility(View.GONE);
        avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue);
        avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue);
        // The placeholder type passes through INITIALS while the icon is set and ends as ICON, the
        // same state the constructor leaves.
        avatar.setPlaceholderType(AvatarContentType.INITIALS);
        avatar.setPlaceholderIcon(iconRes);
        avatar.setPlaceholderType(AvatarContentType.ICON);
    }
}
