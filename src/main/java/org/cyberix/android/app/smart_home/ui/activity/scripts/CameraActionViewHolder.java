/*
 * Binds one script action row whose type involves a camera: a notification that may send video, a
 * video-segment mark, or a camera ability change. The constructor wires the shared list-item
 * widgets once. bindAction rewrites header, hint, avatar, trailing buttons and click handling for
 * whichever action it is given, so every view it touches must be reset on each call. onClick reads
 * the same action and routes through the adapter's ScriptActionRouter, picking edit, device choice
 * or navigation from the action's template state and camera count.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraActionTexts;
import app.helpers.AppHelper;
import app.home2.HomeViewModel;
import app.form.state.PlatformVersionCheck;
import app.camera2.ChangeTypeLookup;
import app.recycler.BaseViewHolder;
import app.scripts.ui.ScriptActionRouter;
import app.chat.TouchHandler;
import app.home.ui.HomeUtils;
import app.ui.widgets.AvatarContentType;
import app.ui.widgets.IconButtonStyle;
import app.ui.widgets.ImageSizeOption;
import app.ui.widgets.ListItemHeader;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixAvatar;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.camera.ECameraAbility;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.script.ScriptAction;

/**
 * Row holder for camera-related script actions; the public fields are read by helper listeners
 * such as ScriptClickListener2 and TouchHandler, which get this holder passed in.
 */
public final class CameraActionViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Set only by bindAction; onClick dereferences it, so a click before the first bind would
     * fail.
     */
    public ScriptAction action;
    public final ScriptActionsAdapter adapter;
    public final View rootView;
    public final CyberixListItem cameraRow;
    public final TextView header;
    public final TextView hint;
    public final CyberixAvatar avatar;
    public final CyberixAvatar cameraAvatar;
    public final View dragHandle;
    public final View deleteButton;
    public final CyberixButton actionButton;

    public CameraActionViewHolder(final ScriptActionsAdapter scriptActionsAdapter, View view) {
        super(view);
        this.adapter = scriptActionsAdapter;
        this.rootView = view;
        // The main row is the root view itself when the root is an CyberixListItem, otherwise its
        // notificationRow child.
        CyberixListItem listItem = (CyberixListItem) (view instanceof CyberixListItem ? view : view.findViewById(R.id.notificationRow));
        // cameraRow is optional: layouts without it give null, and then cameraAvatar is null and
        // the camera sub-row is skipped in bindAction.
        this.cameraRow = (CyberixListItem) view.findViewById(R.id.cameraRow);
        listItem.setTextInverted(true);
        if (this.cameraRow != null) {
            this.cameraRow.setTextInverted(true);
        }
        this.header = (TextView) listItem.findViewById(R.id.header);
        this.hint = (TextView) listItem.findViewById(R.id.hint);
        this.avatar = (CyberixAvatar) listItem.findViewById(R.id.leading);
        // Avatar defaults here are only a starting point; bindAction's type branches resize and
        // restyle it.
        CyberixAvatar cyberixAvatar = this.avatar;
        cyberixAvatar.setAvatarSize(ImageSizeOption.SIZE_48);
        this.avatar.setSquareShape(false);
        this.avatar.setWithStatus(false);
        this.avatar.setAvatarIsEmoji(false);
        this.avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue);
        this.avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue);
        this.avatar.setPlaceholderType(AvatarContentType.ICON);
        if (this.cameraRow != null) {
            // Both rows get background resource 0 only when the camera sub-row exists.
            listItem.setItemBackgroundRes(0);
            this.cameraRow.setItemBackgroundRes(0);
            this.cameraAvatar = (CyberixAvatar) this.cameraRow.findViewById(R.id.leading);
        } else {
            this.cameraAvatar = null;
        }
        // The trailing container is read by position: child 0 is the drag handle, child 1 is kept
        // hidden, child 2 is the delete button.
        LinearLayout linearLayout = (LinearLayout) listItem.findViewById(R.id.trailing);
        this.dragHandle = linearLayout.getChildAt(0);
        // Child 1 is set to GONE (8) here and again after the icon and style calls below.
        linearLayout.getChildAt(1).setVisibility(8);
        this.deleteButton = linearLayout.getChildAt(2);
        AppHelper.setTrailingIconButton(listItem, 0, R.drawable.ic_symbol_equal);
        AppHelper.setTrailingIconButton(listItem, 1, R.drawable.ic_symbol_triangle_exclamation);
        AppHelper.setTrailingIconButton(listItem, 2, R.drawable.ic_unsorted_trash_bin);
        IconButtonStyle buttonStyle2 = IconButtonStyle.BASE_GHOST;
        AppHelper.setTrailingIconButtonStyle(listItem, 0, buttonStyle2);
        AppHelper.setTrailingIconButtonStyle(listItem, 1, buttonStyle2);
        AppHelper.setTrailingIconButtonStyle(listItem, 2, buttonStyle2);
        linearLayout.getChildAt(1).setVisibility(8);
        this.deleteButton.setOnClickListener(new ScriptClickListener2(this, 1));
        // Touching the drag handle goes to a TouchHandler created with code 8 and this holder.
        this.dragHandle.setOnTouchListener(new TouchHandler(8, this));
        // actionButton is added into the same trailing container and starts visible until
        // bindAction hides it.
        this.actionButton = HomeUtils.inflateButton(linearLayout, this);
    }

    /**
     * Turns any avatar into a fixed 40-size camera picture: the camera drawable fills the image
     * view with FIT_CENTER and no padding, the frame background is removed, and the initials and
     * icon views are hidden so only the picture shows.
     */
    public static void applyCameraAvatar(CyberixAvatar cyberixAvatar) {
        cyberixAvatar.setAvatarSize(ImageSizeOption.SIZE_40);
        cyberixAvatar.findViewById(R.id.frameAvatar).setBackground(null);
        ImageView imageView = (ImageView) cyberixAvatar.findViewById(R.id.imageAvatar);
        imageView.setImageResource(R.drawable.device_photo_camera);
        imageView.setVisibility(0);
        cyberixAvatar.findViewById(R.id.initialsAvatar).setVisibility(8);
        cyberixAvatar.findViewById(R.id.iconAvatar).setVisibility(8);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setCropToPadding(false);
        imageView.setPadding(0, 0, 0, 0);
    }

    /**
     * Returns the title of the first room whose id is non-empty and contained in the device's
     * location, else the "all devices" string; the device must be non-null since its location is
     * read directly.
     */
    public final String getRoomTitle(Device device, List<Room> list) {
        for (Room room : list) {
            // The non-empty test keeps a room with an empty id from being returned.
            if (device.getDeviceLocation().contains(room.getId()) && !room.getId().isEmpty()) {
                return room.getTitle();
            }
        }
        return this.rootView.getContext().getString(R.string.all_devices);
    }

    /**
     * Rebinds every view for a new action; since the holder can carry a different action from an
     * earlier bind, each branch sets visibility, text and caption color explicitly rather than
     * relying on earlier state.
     */
    public final void bindAction(ScriptAction scriptAction) {
        this.action = scriptAction;
        // Tracks whether the camera sub-row hint in the type-2 branch should be colored as an
        // error.
        boolean hintError = false;
        this.header.setVisibility(0);
        TextView textView = this.hint;
        textView.setVisibility(0);
        // Both trailing buttons start hidden, and the root click goes to onClick; later branches
        // may show a button or swap the click listener.
        this.actionButton.setVisibility(8);
        this.deleteButton.setVisibility(8);
        this.rootView.setOnClickListener(this);
        ScriptActionRouter scriptActionRouter = this.adapter.fragment;
        // The drag handle is hidden when the adapter holds a single action, or when a template has
        // zero or several cameras; e.g. three actions and a template with two cameras gives a
        // hidden handle.
        if (this.adapter.actions.size() == 1 || (this.action.isTemplate() && (this.action.getCameraList().isEmpty() || this.action.getCameraList().size() > 1))) {
            this.dragHandle.setVisibility(8);
        } else {
            this.dragHandle.setVisibility(0);
        }
        // Template-with-device actions that do not resolve to a single camera also lose the drag
        // handle.
        if (this.action.isTemplateWithDevice() && !this.action.hasSingleCamera()) {
            this.dragHandle.setVisibility(8);
        }
        // For templates, an empty camera list shows a "buy" button and more than one camera shows
        // a "choice" button, matching onClick's navigate and openDevicesList paths; exactly one
        // camera leaves the button hidden.
        if (this.action.isTemplate()) {
            if (this.action.getCameraList().isEmpty()) {
                this.actionButton.setVisibility(0);
                this.actionButton.setText(R.string.string_buy);
            } else if (this.action.getCameraList().size() > 1) {
                this.actionButton.setVisibility(0);
                this.actionButton.setText(R.string.string_choice);
            }
        } else if (this.action.isTemplateWithDevice()) {
            this.actionButton.setVisibility(8);
            if (this.action.hasSingleCamera()) {
                this.deleteButton.setVisibility(8);
            } else {
                this.deleteButton.setVisibility(0);
            }
        }
        // Stays empty unless a non-empty message is found, so the hint is cleared for actions
        // without one.
        String str = "";
        // Branches on the enum ordinal, so reordering the action type enum changes which branch
        // runs.
        switch (this.action.getType().ordinal()) {
            // Ordinal 2: a notification row with a bell icon, plus an optional camera sub-row
            // describing the camera tied to it.
            case 2: {
                textView.setBackgroundColor(0);
                // Undoes the camera picture that ordinals 3 and 7 put on this avatar through
                // applyCameraAvatar, in case this holder showed one of them before.
                this.avatar.setAvatarSize(ImageSizeOption.SIZE_48);
                ImageView imageView = (ImageView) this.avatar.findViewById(R.id.imageAvatar);
                imageView.setImageDrawable(null);
                imageView.setVisibility(8);
                this.avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue);
                this.avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue);
                this.avatar.setPlaceholderType(AvatarContentType.INITIALS);
                this.avatar.setPlaceholderIcon(R.drawable.ic_communication_bell);
                this.avatar.setPlaceholderType(AvatarContentType.ICON);
                this.header.setText(R.string.notification2);
                AppHelper.setCaptionColor(textView, false);
                String message = this.action.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    // The message is wrapped in guillemets; e.g. "Door open" becomes «Door open».
                    str = "«" + message + "»";
                }
                textView.setText(str);
                CyberixListItem cyberixListItem = this.cameraRow;
                if (cyberixListItem != null) {
                    String str2;
                    int i3;
                    // A template with no single camera shows a generic camera title and the "will
                    // send video" hint with no device lookup.
                    if (this.action.isTemplate() && !this.action.hasSingleCamera()) {
                        str2 = this.rootView.getContext().getString(R.string.camera_string);
                        i3 = R.string.notification_camera_will_send_video;
                    } else {
                        String cameraId = this.action.getCameraId();
                        Device findDeviceInAny = ScriptFragment.findDeviceInAny(scriptActionRouter.fragment, cameraId);
                        String roomTitle = getRoomTitle(findDeviceInAny, HomeViewModel.getInstance().getDefaultRooms());
                        // An inactive device shows the generic camera string if untitled, else
                        // "Title • Room", marks the hint as an error and replaces the root click
                        // listener with a ScriptClickListener2 of code 0.
                        if (!findDeviceInAny.isActive()) {
                            str2 = findDeviceInAny.getTitle().isEmpty() ? this.rootView.getContext().getString(R.string.camera) : MessageFormat.format("{0} • {1}", findDeviceInAny.getTitle(), roomTitle);
                            this.rootView.setOnClickListener(new ScriptClickListener2(this, 0));
                            hintError = true;
                            i3 = R.string.device_unavailable;
                        } else {
                            str2 = MessageFormat.format("{0} • {1}", findDeviceInAny.getTitle(), roomTitle);
                            // Maps the camera's archive status to a hint string; statuses not
                            // listed give 0, which clears the hint below.
                            switch (scriptActionRouter.getArchiveStatus(this.action.getCameraId())) {
                                case AVAILABLE:
                                    i3 = R.string.notification_camera_will_send_video;
                                    break;
                                case SL_EVENTS_OFF:
                                    i3 = R.string.events_off;
                                    break;
                                case SL_HAS_NO_ARCHIVE:
                                    i3 = R.string.no_active_archive_disk;
                                    break;
                                case NO_SD_CARD:
                                    i3 = R.string.sd_card_unmounted;
                                    break;
                                case NO_RECORD_STORAGE:
                                    i3 = R.string.archive_off;
                                    break;
                                default:
                                    i3 = 0;
                                    break;
                            }
                            // Any hint other than "will send video" counts as an error; e.g.
                            // NO_SD_CARD selects sd_card_unmounted and sets hintError.
                            if (i3 != 0 && i3 != R.string.notification_camera_will_send_video) {
                                hintError = true;
                            }
                        }
                    }
                    cyberixListItem.setHeader(new ListItemHeader(str2));
                    // A resource of 0 sets a null hint rather than looking up string 0.
                    cyberixListItem.setHint(i3 == 0 ? null : this.rootView.getContext().getString(i3));
                    // The sub-row's caption color is set from hintError on every bind, so an error
                    // color does not carry over to a later action.
                    AppHelper.setCaptionColor((TextView) cyberixListItem.findViewById(R.id.hint), hintError);
                    CyberixAvatar cyberixAvatar = this.cameraAvatar;
                    if (cyberixAvatar != null) {
                        applyCameraAvatar(cyberixAvatar);
                    }
                }
                break;
            }
            // Ordinal 3: the main row itself describes the camera whose video segment the action
            // marks.
            case 3: {
                // The device and room are looked up before the template check, even when the
                // template branch does not use them.
                String cameraId3 = this.action.getCameraId();
                Device findDeviceInAny2 = ScriptFragment.findDeviceInAny(scriptActionRouter.fragment, cameraId3);
                String roomTitle2 = getRoomTitle(findDeviceInAny2, HomeViewModel.getInstance().getDefaultRooms());
                if (this.action.isTemplate() && !this.action.hasSingleCamera()) {
                    this.header.setText(R.string.camera_string);
                    AppHelper.setCaptionColor(this.hint, false);
                    this.hint.setText(R.string.mark_video_segment);
                } else {
                    if (findDeviceInAny2.getTitle().isEmpty()) {
                        this.header.setText(R.string.camera_string);
                    } else {
                        this.header.setText(MessageFormat.format("{0} • {1}", findDeviceInAny2.getTitle(), roomTitle2));
                    }
                    if (!findDeviceInAny2.isActive()) {
                        AppHelper.setCaptionColor(this.hint, true);
                        this.hint.setText(R.string.device_unavailable);
                        // An inactive device gets a ScriptClickListener2 of code 4 on the root
                        // instead of the default onClick.
                        this.rootView.setOnClickListener(new ScriptClickListener2(this, 4));
                    } else {
                        switch (scriptActionRouter.getArchiveStatus(this.action.getCameraId())) {
                            case AVAILABLE:
                                AppHelper.setCaptionColor(this.hint, false);
                                this.hint.setText(R.string.mark_video_segment);
                                break;
                            case SL_EVENTS_OFF:
                                AppHelper.setCaptionColor(this.hint, true);
                                this.hint.setText(R.string.events_off);
                                break;
                            case SL_HAS_NO_ARCHIVE:
                                AppHelper.setCaptionColor(this.hint, true);
                                this.hint.setText(R.string.no_active_archive_disk);
                                break;
                            case NO_SD_CARD:
                                AppHelper.setCaptionColor(this.hint, true);
                                this.hint.setText(R.string.sd_card_unmounted);
                                break;
                            case NO_RECORD_STORAGE:
                                AppHelper.setCaptionColor(this.hint, true);
                                this.hint.setText(R.string.archive_off);
                                break;
                            // CAMERA_NOT_FOUND empties the hint without changing its caption
                            // color.
                            case CAMERA_NOT_FOUND:
                                this.hint.setText("");
                                break;
                            default:
                                break;
                        }
                    }
                }
                applyCameraAvatar(this.avatar);
                break;
            }
            // Ordinal 7: a camera ability change, whose hint describes the ability and its target
            // value.
            case 7: {
                ScriptFragment scriptFragment3 = scriptActionRouter.fragment;
                Device findDeviceInAny3 = ScriptFragment.findDeviceInAny(scriptFragment3, this.action.getCameraId());
                // findCamera3 is only read by the patrol check below.
                CameraCommon findCamera3 = scriptFragment3.findCamera(this.action.getCameraId());
                String roomTitle3 = getRoomTitle(findDeviceInAny3, HomeViewModel.getInstance().getDefaultRooms());
                if (findDeviceInAny3.getTitle().isEmpty()) {
                    this.header.setText(R.string.camera_string);
                } else {
                    this.header.setText(MessageFormat.format("{0} • {1}", findDeviceInAny3.getTitle(), roomTitle3));
                }
                // Branch order matters: an inactive device wins first, then an unusable patrol
                // switch, and patrol actions never reach the generic lookups that follow.
                if (!findDeviceInAny3.isActive()) {
                    AppHelper.setCaptionColor(this.hint, true);
                    this.hint.setText(R.string.device_unavailable);
                    // This case uses ScriptClickListener2 code 2 for an inactive device and code 3
                    // for an unusable patrol switch.
                    this.rootView.setOnClickListener(new ScriptClickListener2(this, 2));
                } else if (ECameraAbility.CHANGE_PATROL_ON_OFF.name().equals(this.action.getAbility())
                        && (!findCamera3.isOnline() || this.action.getAbility().isEmpty() || !findCamera3.hasAbility(this.action.getAbility()))) {
                    // Patrol cannot be switched on a camera that is offline or lacks the ability
                    AppHelper.setCaptionColor(this.hint, true);
                    this.hint.setText(R.string.device_unavailable);
                    this.rootView.setOnClickListener(new ScriptClickListener2(this, 3));
                } else if (ECameraAbility.CHANGE_PATROL_ON_OFF.name().equals(this.action.getAbility())) {
                    AppHelper.setCaptionColor(this.hint, false);
                    Context context = this.rootView.getContext();
                    // A target value of "1" means the patrol will be enabled; anything else,
                    // including null, means disabled.
                    this.hint.setText("1".equals(this.action.getTargetValue()) ? context.getString(R.string.script_patrol_will_enable) : context.getString(R.string.script_patrol_will_disable));
                } else if (CameraActionTexts.getStringResIdForAction(this.action.getAbility(), this.action.getTargetValue()) != null) {
                    AppHelper.setCaptionColor(this.hint, false);
                    this.hint.setText(CameraActionTexts.getStringResIdForAction(this.action.getAbility(), this.action.getTargetValue()).intValue());
                } else if (ECameraAbility.CHANGE_RECORD_MODE.name().equals(this.action.getAbility())) {
                    String targetValue = this.action.getTargetValue();
                    // The record mode is looked up by display name in ChangeTypeLookup and,
                    // together with the platform-version check, passed to d_2.getDvrModeTitleRes for the mode's
                    // title resource, which is then formatted into the caption.
                    int modeTitleRes = com.bumptech.glide.d_2.getDvrModeTitleRes(ChangeTypeLookup.INSTANCE.findByDisplayName(targetValue), PlatformVersionCheck.isVersion24Supported());
                    AppHelper.setCaptionColor(this.hint, false);
                    this.hint.setText(this.rootView.getContext().getString(R.string.script_camera_record_mode_caption, this.rootView.getContext().getString(modeTitleRes)));
                } else {
                    // Remaining abilities read "will turn on" for target "1" and "will turn off"
                    // otherwise, formatted with the ability's title (MiscUtils getAbilityTitle).
                    int captionRes = "1".equals(this.action.getTargetValue()) ? R.string.will_turn_on_smart_function : R.string.will_turn_off_smart_function;
                    Object[] formatArgs = {com.bumptech.glide.MiscUtilsKt.getAbilityTitle(this.rootView.getResources(), this.action.getAbility())};
                    AppHelper.setCaptionColor(this.hint, false);
                    this.hint.setText(this.rootView.getContext().getString(captionRes, formatArgs));
                }
                applyCameraAvatar(this.avatar);
                break;
            }
            default:
                break;
        }
        // The text block's height is reset to wrap content (-2) after every bind so it fits
        // whichever header and hint were just set.
        View textLayout = this.rootView.findViewById(R.id.textLayout);
        ViewGroup.LayoutParams layoutParams = textLayout.getLayoutParams();
        layoutParams.height = -2;
        textLayout.setLayoutParams(layoutParams);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScriptActionRouter scriptActionRouter = this.adapter.fragment;
        if (!this.action.isTemplate()) {
            scriptActionRouter.onActionEdit(this.action, getAdapterPosition());
        } else if (this.action.getCameraList().size() > 1) {
            scriptActionRouter.openDevicesList(this.action, getAdapterPosition());
        } else if (this.action.getCameraList().isEmpty()) {
            scriptActionRouter.navigate();
        } else {
            scriptActionRouter.onActionEdit(this.action, getAdapterPosition());
        }
    }
}
