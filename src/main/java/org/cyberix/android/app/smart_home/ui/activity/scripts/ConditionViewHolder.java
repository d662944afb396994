/*
 * Renders one script condition as a list row and sends taps on it to the script editor. The
 * adapter creates the holder once per recycled row view. bind stores the condition, clears
 * everything a previous row may have shown, and fills the header, hint, avatar, badge and trailing
 * buttons according to the condition's source type. For device rows, updateActionButton then picks
 * the avatar photo and the buy or choice button. onClick, isSourceKey and updateActionButton read
 * the condition and device that bind stored, so they only give meaningful results after a bind.
 * All navigation and device or camera lookups go through the adapter's callbacks listener, cast to
 * ScriptConditionActions.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.scripts.ui.ScriptConditionActions;
import formatting.ValueFormatter;
import numbers.DecimalUtils;
import app.util3.AppUtils;
import app.helpers.AppHelper;
import app.home2.HomeViewModel;
import app.home2.HouseListAdapter;
import app.targetcache.AppHelpers;
import logging.Logger3;
import app.model.ConditionType;
import app.recycler.BaseViewHolder;
import app.camera.util.AppUtilsKt;
import strings.StringFormatter;
import app.support.ImageOptions;
import badges.BadgeHelper;
import app.home.ui.HomeUtils;
import app.ui.widgets.AvatarContentType;
import app.ui.widgets.IconButtonStyle;
import app.ui.widgets.ImageSizeOption;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixAvatar;
import org.cyberix.android.designapi.CyberixBadge;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.script.Condition;
import org.cyberix.android.iotapi.entity.script.DeviceTemplate;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

/**
 * The holder is the row's own click listener. The trash icon, and rows for removed devices or
 * groups, use separate ConditionItemClickListener instances instead.
 */
public final class ConditionViewHolder extends BaseViewHolder
        implements View.OnClickListener {

    /**
     * Set by bind on every binding. onClick, isSourceKey and updateActionButton read it, so they
     * assume a bind has already happened.
     */
    public Condition currentCondition;
    /**
     * Assigned only in the device-property branch of bind, from the condition's node or camera id,
     * or from the single device template's node id. Other condition types leave whatever value the
     * holder kept from its previous binding.
     */
    public Device currentDevice;

    /**
     * Supplies the callbacks (listener, house, compactMode) and the grouped flag. Its pairAt maps
     * an adapter position to a ConditionPosition.
     */
    public final ConditionAdapter adapter;

    /**
     * Kept separately because bind swaps its click listener between this holder, null and
     * ConditionItemClickListener instances.
     */
    public final View itemView;
    public final TextView header, hint;
    public final CyberixAvatar avatar;
    public final CyberixBadge badge;
    public final View chevron;
    public final CyberixIconButton warningButton;
    public final View trashView;
    public final CyberixButton actionButton;

    public ConditionViewHolder(final ConditionAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        // The cast requires the row layout's root to be an CyberixListItem; any other root throws
        // ClassCastException here.
        final CyberixListItem listItem = (CyberixListItem)itemView;
        listItem.setTextInverted(true);
        this.header = (TextView)itemView.findViewById(R.id.header);
        this.hint = (TextView)itemView.findViewById(R.id.hint);
        this.avatar = (CyberixAvatar)itemView.findViewById(R.id.leading);
        this.avatar.setAvatarSize(ImageSizeOption.SIZE_48);
        this.avatar.setSquareShape(false);
        this.avatar.setWithStatus(false);
        this.avatar.setAvatarIsEmoji(false);
        this.avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue);
        this.avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue);
        this.avatar.setPlaceholderType(AvatarContentType.ICON);
        // Inflated with attachToRoot false and then added explicitly, so the badge gets the
        // avatar's layout params without being attached twice. bind resets its count to 0 on every
        // pass.
        final CyberixBadge countBadge = (CyberixBadge) LayoutInflater.from(this.avatar.getContext()).inflate(R.layout.layout_script_group_count_badge, this.avatar, false);
        this.avatar.addView(countBadge);
        this.badge = countBadge;
        final LinearLayout linearLayout = (LinearLayout)itemView.findViewById(R.id.trailing);
        // Trailing children are taken by index, so the layout must keep the chevron, warning and
        // trash icons at positions 0, 1 and 2. The icon and style calls below use the same
        // indexes.
        this.chevron = linearLayout.getChildAt(0);
        this.warningButton = (CyberixIconButton)linearLayout.getChildAt(1);
        this.trashView = linearLayout.getChildAt(2);
        // The action button is added after the three icons, so their indexes do not shift. This
        // holder is passed to the helper along with the container.
        this.actionButton = HomeUtils.inflateButton(linearLayout, this);
        AppHelper.setTrailingIconButton(listItem, 0, R.drawable.ic_arrow_chevron_chevron_right);
        AppHelper.setTrailingIconButton(listItem, 1, R.drawable.ic_symbol_triangle_exclamation);
        AppHelper.setTrailingIconButton(listItem, 2, R.drawable.ic_unsorted_trash_bin);
        final IconButtonStyle style = IconButtonStyle.BASE_GHOST;
        AppHelper.setTrailingIconButtonStyle(listItem, 0, style);
        AppHelper.setTrailingIconButtonStyle(listItem, 1, style);
        AppHelper.setTrailingIconButtonStyle(listItem, 2, style);
        this.warningButton.setIconColorStateListResource(R.color.icon_warning);
        final CyberixIconButton chevronButton = (CyberixIconButton)this.chevron;
        chevronButton.setIconColorStateListResource(R.color.icon_secondary);
        chevronButton.setButtonBackground(null);
        // With the chevron neither clickable nor focusable, taps on it reach the row and are
        // handled by onClick.
        chevronButton.setClickable(false);
        chevronButton.setFocusable(false);
        // The trash icon gets its own listener with mode 0 rather than this holder, so deleting
        // never opens the condition step.
        this.trashView.setOnClickListener(new ConditionRowClickListener(this, 0));
    }

    @Override
    public final void onClick(final View view) {
        final HouseListAdapter callbacks = this.adapter.callbacks;
        // A null ConditionPosition means the current position no longer maps to a condition entry,
        // so the tap is dropped.
        final ConditionPosition pairAt = ConditionAdapter.pairAt(this.adapter, this.getItemPosition());
        if (pairAt == null) {
            return;
        }
        // Non-template conditions, and templates of other source types, always go straight to the
        // condition step at the end.
        if (this.currentCondition.isTemplate()) {
            final ConditionType sourceType = this.currentCondition.sourceType;
            // Because && binds tighter than ||, this is true for every device-property template,
            // and for phrase-activation templates only outside compact mode. It is the same rule
            // bind uses for the chevron.
            if (sourceType == ConditionType.DEVICE_PROPERTY || sourceType == ConditionType.PHRASE_ACTIVATION && !this.adapter.callbacks.compactMode) {
                // Several device templates open a device picker, none leads to shareScript, and
                // exactly one opens the condition step. This is the same split updateActionButton
                // uses for its choice and buy labels.
                if (this.currentCondition.getDeviceTemplateList().size() > 1) {
                    ((ScriptConditionActions)callbacks.listener).openDevicesList(this.currentCondition, pairAt);
                } else if (this.currentCondition.getDeviceTemplateList().isEmpty()) {
                    ((ScriptConditionActions)callbacks.listener).shareScript();
                } else {
                    ((ScriptConditionActions)callbacks.listener).openConditionStep(this.currentCondition, this.currentDevice, pairAt);
                }
                return;
            }
        }
        ((ScriptConditionActions)callbacks.listener).openConditionStep(this.currentCondition, this.currentDevice, pairAt);
    }

    /**
     * Builds the house-variable hint: match or does-not-match text, then the chosen value's title
     * in guillemets. The loop keeps the last EnumValue whose id equals the raw target, and falls
     * back to the condition's variable title when none matches. Example: comparison "NE" and a
     * target id whose localized title is T give the does_not_match string, a space and «T».
     */
    public final String formatComparison(final Condition condition, final List list) {
        final String s = "NE".equals(condition.comparison) ? this.getString2(R.string.does_not_match) : this.getString2(R.string.match);
        String localizedTitle = "";
        for (EnumValue value : (List<EnumValue>) list) {
            if (value.id.equals(condition.getTargetValueRaw())) {
                localizedTitle = value.getLocalizedTitle(this.rootView.getContext());
            }
        }
        if (localizedTitle.isEmpty()) {
            localizedTitle = condition.getVariableTitle();
        }
        return s + " \u00ab" + localizedTitle + "\u00bb";
    }

    /**
     * Returns "" for a device with an empty node id. Otherwise it returns the title of the first
     * room with a non-empty id that the device location contains, and the all_devices string when
     * no room matches.
     */
    public final String resolveRoomName(final Device device, final List rooms) {
        if (device.getNodeId().isEmpty()) {
            return "";
        }
        for (Room room : (List<Room>) rooms) {
            // A room with an empty id is skipped even when the location would contain it.
            if (device.getDeviceLocation().contains(room.getId()) && !room.getId().isEmpty()) {
                return room.getTitle();
            }
        }
        return this.getString2(R.string.all_devices);
    }

    /**
     * Templates compare the given kind with the condition's own device kind. Concrete devices
     * defer to ActivityUtils.deviceConditionMatches with the stored device. bind uses this
     * throughout to choose hint text by kind, such as "TEMPERATURE".
     */
    public final boolean isSourceKey(final String s) {
        if (this.currentCondition.isTemplate()) {
            return this.currentCondition.getDeviceKind().equals(s);
        }
        return org.cyberix.android.app.smart_home.ui.activity.ActivityUtils.deviceConditionMatches(this.currentCondition, this.currentDevice, s);
    }

    /**
     * Counterpart of showImageAvatar: restores the 48 size and blue colors, clears and hides the
     * photo view, and shows icon n instead. Recycled rows can switch between photo and icon
     * avatars, so each method resets what the other changed. The icon is set while the placeholder
     * type is INITIALS, and the type is switched to ICON afterwards.
     */
    public final void showPlaceholderIcon(final int n) {
        this.avatar.setAvatarSize(ImageSizeOption.SIZE_48);
        final ImageView imageView = (ImageView)this.avatar.findViewById(R.id.imageAvatar);
        imageView.setImageDrawable(null);
        imageView.setVisibility(8);
        this.avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue);
        this.avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue);
        this.avatar.setPlaceholderType(AvatarContentType.INITIALS);
        this.avatar.setPlaceholderIcon(n);
        this.avatar.setPlaceholderType(AvatarContentType.ICON);
    }

    /**
     * Shows a device photo at the 40 size with no frame background, padding or cropping. It hides
     * the initials and icon layers so only the image is visible; 0 and 8 are View.VISIBLE and
     * View.GONE.
     */
    public final void showImageAvatar(final int imageResource) {
        this.avatar.setAvatarSize(ImageSizeOption.SIZE_40);
        this.avatar.findViewById(R.id.frameAvatar).setBackground(null);
        final ImageView imageView = (ImageView)this.avatar.findViewById(R.id.imageAvatar);
        imageView.setImageResource(imageResource);
        imageView.setVisibility(0);
        this.avatar.findViewById(R.id.initialsAvatar).setVisibility(8);
        this.avatar.findViewById(R.id.iconAvatar).setVisibility(8);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setCropToPadding(false);
        imageView.setPadding(0, 0, 0, 0);
    }

    /**
     * For a template, the photo follows the device purpose. The action button reads buy when there
     * are no device templates and choice when there are several; with exactly one it stays hidden
     * after bind's reset. For a template tied to devices, the trash icon shows only when
     * hasSingleDevice is false, and the photo comes from the device found by node or camera id.
     * Otherwise the stored device gives the photo, and RGB lamps always use the lamp-off photo.
     */
    public final void updateActionButton() {
        if (this.currentCondition.isTemplate()) {
            this.showImageAvatar(Device.getKindPhotoRes(this.currentCondition.getDevicePurpose()));
            if (this.currentCondition.getDeviceTemplateList().isEmpty()) {
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.string_buy);
                return;
            }
            if (this.currentCondition.getDeviceTemplateList().size() > 1) {
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.string_choice);
            }
            return;
        }
        if (this.currentCondition.isTemplateWithDevice()) {
            this.actionButton.setVisibility(View.GONE);
            if (this.currentCondition.hasSingleDevice()) {
                this.trashView.setVisibility(View.GONE);
            } else {
                this.trashView.setVisibility(View.VISIBLE);
            }
            // Looks up the device again by the condition's id rather than using currentDevice, so
            // the photo matches the condition's own node or camera.
            final Device device = ((ScriptConditionActions)this.adapter.callbacks.listener).findDevice(this.currentCondition.getNodeIdOrCameraId());
            if (device.isRgbLamp()) {
                this.showImageAvatar(R.drawable.device_photo_lamp_off);
                return;
            }
            this.showImageAvatar(device.getPhotoRes());
            return;
        }
        if (this.currentDevice.isRgbLamp()) {
            this.showImageAvatar(R.drawable.device_photo_lamp_off);
            return;
        }
        this.showImageAvatar(this.currentDevice.getPhotoRes());
    }

    /**
     * Binds a condition at an adapter position. Holders are recycled, so every pass first resets
     * the chevron, header, hint, buttons, badge and caption color. One switch branch then fills
     * the row. position is used only by the phrase branch to pick its header.
     */
    public final void bind(final Condition condition, final int position) {
        final HouseListAdapter callbacks = this.adapter.callbacks;
        this.currentCondition = condition;
        if (condition.isTemplate()) {
            final ConditionType sourceType = this.currentCondition.sourceType;
            // The chevron shows for rows that open the condition step directly: non-template
            // conditions, templates of other source types, and device or phrase templates with
            // exactly one device template. With none or several, updateActionButton shows a buy or
            // choice button instead. Example: a device-property template with two device templates
            // gets no chevron and a choice button.
            if ((sourceType != ConditionType.DEVICE_PROPERTY && (sourceType != ConditionType.PHRASE_ACTIVATION || this.adapter.callbacks.compactMode)) || (!this.currentCondition.getDeviceTemplateList().isEmpty() && this.currentCondition.getDeviceTemplateList().size() <= 1)) {
                this.chevron.setVisibility(0);
            } else {
                this.chevron.setVisibility(8);
            }
        } else {
            this.chevron.setVisibility(0);
        }
        // A template bound to several devices hides the chevron even if the rule above showed it.
        // updateActionButton shows the trash icon in that case.
        if (this.currentCondition.isTemplateWithDevice() && !this.currentCondition.hasSingleDevice()) {
            this.chevron.setVisibility(8);
        }
        this.header.setVisibility(View.VISIBLE);
        this.hint.setVisibility(View.VISIBLE);
        // The false flag restores the normal caption color, since error branches below switch it
        // on for this recycled view.
        AppHelper.setCaptionColor(this.hint, false);
        this.actionButton.setVisibility(View.GONE);
        if (this.trashView != null) {
            this.trashView.setVisibility(View.GONE);
        }
        this.warningButton.setVisibility(8);
        BadgeHelper.setCount(this.badge, 0);
        final ConditionType sourceType2 = condition.sourceType;
        // A missing source type gives a non-clickable row with only a question icon and the
        // unknown-condition hint, and the switch is skipped.
        if (sourceType2 == null) {
            Logger3.tree.debug("Condition source type is null", new Object[0]);
            this.itemView.setOnClickListener(null);
            this.header.setVisibility(View.GONE);
            this.showPlaceholderIcon(R.drawable.ic_symbol_circle_question);
            this.hint.setText(R.string.condition_unknown);
            return;
        }
        // The row is clickable by default. The removed-device and removed-group branches replace
        // this listener later in the same pass.
        this.itemView.setOnClickListener(this);
        // The cases use ConditionType ordinals, so reordering or inserting enum constants changes
        // which branch runs. An ordinal with no case keeps only the reset state and this click
        // listener.
        switch (condition.sourceType.ordinal()) {
            case 0: {
                // device property
                final String nodeIdOrCameraId = this.currentCondition.getNodeIdOrCameraId();
                final ScriptConditionActions scriptConditionActions = (ScriptConditionActions)callbacks.listener;
                this.currentDevice = ((ScriptConditionActions)callbacks.listener).findDevice(nodeIdOrCameraId);
                // A template with exactly one device template is shown for that template's device
                // rather than the one found by the condition's own id.
                if (this.currentCondition.getDeviceTemplateList().size() == 1) {
                    this.currentDevice = scriptConditionActions.findDevice(((DeviceTemplate)this.currentCondition.getDeviceTemplateList().get(0)).getNodeId());
                }
                this.currentDevice.getBehaviorName();
                final DeviceProperty findPropertyById = this.currentDevice.findPropertyById(this.currentCondition.getPropertyId());
                // The unit suffix starts with a non-breaking space so number and unit stay on one
                // line. It stays empty when the device has no property with the condition's id.
                String string = "";
                if (findPropertyById != null) {
                    string = "\u00a0" + this.getString2(findPropertyById.getUnitRes());
                }
                // Climate-sensor templates always use the second temperature unit string,
                // replacing any unit found above.
                if (this.currentCondition.isTemplate() && this.currentCondition.getDevicePurpose().equals("CLIMATE_SENSOR")) {
                    string = "\u00a0" + this.getString2(R.string.unit_temperature2);
                }
                // The default rooms from the HomeViewModel instance serve both room lookups in
                // this branch.
                final List defaultRooms = HomeViewModel.getInstance().getDefaultRooms();
                final String roomName = this.resolveRoomName(this.currentDevice, defaultRooms);
                String s;
                // Header text is empty for an untitled concrete device. A single-template
                // condition uses the template's device name and room, other templates the kind
                // title of the device purpose, and concrete devices their title and room. Example:
                // title "Lamp" and room "Kitchen" give "Lamp • Kitchen"; an empty room name gives
                // just "Lamp".
                if (this.currentDevice.getTitle().isEmpty() && !this.currentCondition.isTemplate()) {
                    s = "";
                } else if (this.currentCondition.isTemplate()) {
                    if (this.currentCondition.getDeviceTemplateList().size() == 1) {
                        final DeviceTemplate deviceTemplate = (DeviceTemplate)this.currentCondition.getDeviceTemplateList().get(0);
                        // The room comes from the template's device found by node id, not from
                        // currentDevice.
                        final String roomName2 = this.resolveRoomName(scriptConditionActions.findDevice(deviceTemplate.getNodeId()), defaultRooms);
                        if (!roomName2.isEmpty()) {
                            s = deviceTemplate.getDeviceName() + " \u2022 " + roomName2;
                        } else {
                            s = deviceTemplate.getDeviceName();
                        }
                    } else {
                        s = this.getString2(Device.getKindTitleRes(this.currentCondition.getDevicePurpose()));
                    }
                } else if (!roomName.isEmpty()) {
                    s = this.currentDevice.getTitle() + " \u2022 " + roomName;
                } else {
                    s = this.currentDevice.getTitle();
                }
                // An empty header is hidden rather than left as a blank line.
                if (s.isEmpty()) {
                    this.header.setVisibility(View.GONE);
                } else {
                    this.header.setVisibility(View.VISIBLE);
                    this.header.setText(s);
                }
                final String targetValue = this.currentCondition.getTargetValue();
                // The target value is localized and then formatted before being placed after the
                // comparison words.
                final String b2 = ValueFormatter.trimValue(DecimalUtils.formatValue(this.itemView.getContext(), targetValue));
                // Temperature and humidity use higher and lower wording; every other kind uses
                // more and less.
                final boolean b3 = this.isSourceKey("TEMPERATURE") || this.isSourceKey("HUMIDITY");
                final String comparison = this.currentCondition.comparison;
                String s2;
                // Example: comparison "GT", target "25" and a temperature property give the
                // temperature label, the higher-than text, "25", a non-breaking space and the
                // unit. Any comparison string outside the six listed leaves s2 empty, so kind
                // labels appear without a threshold.
                if (comparison.equals("GE") || comparison.equals("NORMA_GE") || comparison.equals("GT")) {
                    s2 = this.getString2(b3 ? R.string.script_higher_than : R.string.script_more_than) + b2 + string;
                } else if (comparison.equals("LE") || comparison.equals("NORMA_LE") || comparison.equals("LT")) {
                    s2 = this.getString2(b3 ? R.string.script_lower_than : R.string.script_less_than) + b2 + string;
                } else {
                    s2 = "";
                }
                final String deviceKind;
                // Templates take the kind from the condition; concrete devices take it from the
                // device property with the condition's id. The kind feeds the animation and
                // brightness label helpers.
                if (this.currentCondition.isTemplate()) {
                    deviceKind = this.currentCondition.getDeviceKind();
                } else {
                    deviceKind = this.currentDevice.getPropertyKind(this.currentCondition.getPropertyId());
                }
                final String animationLabel = AppHelper.getAnimationModeValueLabel(this.currentDevice, deviceKind, this.currentCondition.getTargetValue(), this.itemView.getResources());
                final String brightnessLabel = AppHelper.getBrightnessLabel(this.currentDevice, deviceKind, this.currentCondition.getTargetValue(), this.currentCondition.comparison, this.itemView.getResources());
                // Checks run in priority order and the first hit sets the hint: helper labels
                // first, then kind checks. Order matters where kinds overlap. For instance,
                // SWITCH_MULTI_LEVEL reads as dimmer level for an RGB lamp here and for a curtain
                // further down.
                if (animationLabel != null) {
                    this.hint.setText(animationLabel);
                } else if (brightnessLabel != null) {
                    this.hint.setText(brightnessLabel);
                } else if (this.isSourceKey("BATTERY")) {
                    this.hint.setText(this.getString2(R.string.battery_charge) + s2);
                } else if (this.isSourceKey("TEMPERATURE")) {
                    this.hint.setText(this.getString2(R.string.unit_temperature) + s2);
                } else if (this.currentDevice.isRgbLamp() && this.isSourceKey("SWITCH_MULTI_LEVEL")) {
                    this.hint.setText(this.getString2(R.string.dimmer_level) + s2);
                } else if (this.isSourceKey("LAMP_WARM_WHITE")) {
                    this.hint.setText(this.getString2(R.string.white_warm_light) + s2);
                } else if (this.isSourceKey("LAMP_COLD_WHITE")) {
                    this.hint.setText(this.getString2(R.string.white_cold_light) + s2);
                } else if (this.isSourceKey("LUMINOSITY")) {
                    this.hint.setText(this.getString2(R.string.luminosity) + s2);
                } else if (this.isSourceKey("HUMIDITY")) {
                    this.hint.setText(this.getString2(R.string.humidity) + s2);
                } else if (this.isSourceKey("POWER")) {
                    this.hint.setText(this.getString2(R.string.power) + s2);
                } else if (this.isSourceKey("VOLTAGE")) {
                    this.hint.setText(this.getString2(R.string.voltage) + s2);
                } else if (this.isSourceKey("AMPERAGE")) {
                    String str;
                    final StringBuilder sb = new StringBuilder();
                    final DeviceProperty prop = this.currentDevice.findPropertyById(this.currentCondition.getPropertyId());
                    // Only multi-channel devices get a channel prefix: the property title, or the
                    // channel string and number when the title is empty, in guillemets followed by
                    // a space.
                    if (this.currentDevice.hasMultipleOnOff() && prop != null) {
                        prop.getChannelNumberText();
                        str = StringFormatter.concat("\u00ab", TextUtils.isEmpty(prop.title) ? (this.getString2(R.string.channel) + "\u00a0" + prop.getChannelNumberText()) : prop.title, "\u00bb ");
                    } else {
                        str = "";
                    }
                    this.hint.setText(sb.append(str).append(this.getString2(R.string.amperage)).append(s2).toString());
                } else if (this.isSourceKey("CONSUME_ENERGY")) {
                    this.hint.setText(this.getString2(R.string.consumed_energy) + s2);
                } else if (this.isSourceKey("POWER_FACTOR")) {
                    this.hint.setText(this.getString2(R.string.power_coefficient) + s2);
                } else if (this.currentDevice.isCurtain() && (this.isSourceKey("SWITCH_MULTI_LEVEL") || this.isSourceKey("WINDOW_COVERING"))) {
                    this.hint.setText(this.getString2(R.string.dimmer_level) + s2);
                } else if (this.isSourceKey("CO2")) {
                    this.hint.setText(this.getString2(R.string.co2_contain) + s2);
                } else if (this.isSourceKey("VOC")) {
                    this.hint.setText(this.getString2(R.string.voc_contain) + s2);
                } else if (this.isSourceKey("CO2_ALARM")) {
                    // Target "true" shows the high-content text. Any other value shows the normal
                    // text followed by the hold interval as short minutes text.
                    if (this.currentCondition.getTargetValue().equals("true")) {
                        this.hint.setText(this.getString2(R.string.co2_big_contain));
                    } else {
                        final int holdInterval = this.currentCondition.getHoldInterval();
                        this.hint.setText(this.getString2(R.string.co2_normal) + AppHelper.minutesSuffix(holdInterval, this.rootView.getResources()));
                    }
                } else if (this.isSourceKey("VOC_LEVEL")) {
                    String s3;
                    try {
                        // Targets 0 to 3 map to the four VOC mode strings. Other numbers give an
                        // empty suffix, and a non-numeric target is logged and does the same,
                        // leaving the level label and a space. Example: "2" gives the level label,
                        // a space and the mode 2 string.
                        final int int1 = Integer.parseInt(this.currentCondition.getTargetValue());
                        if (int1 == 0) {
                            s3 = this.getString2(R.string.voc_mode_0);
                        } else if (int1 == 1) {
                            s3 = this.getString2(R.string.voc_mode_1);
                        } else if (int1 == 2) {
                            s3 = this.getString2(R.string.voc_mode_2);
                        } else if (int1 == 3) {
                            s3 = this.getString2(R.string.voc_mode_3);
                        } else {
                            s3 = "";
                        }
                    } catch (NumberFormatException ex) {
                        Logger3.error(ex);
                        s3 = "";
                    }
                    this.hint.setText(this.getString2(R.string.voc_level) + " " + s3);
                } else if (this.isSourceKey("TAMPER")) {
                    // Same rule as the CO2 alarm: "true" shows the opened text, and anything else
                    // shows the closed text with the hold interval.
                    if (this.currentCondition.getTargetValue().equals("true")) {
                        this.hint.setText(this.getString2(R.string.script_case_opened));
                    } else {
                        final int holdInterval2 = this.currentCondition.getHoldInterval();
                        this.hint.setText(this.getString2(R.string.case_closed2) + AppHelper.minutesSuffix(holdInterval2, this.rootView.getResources()));
                    }
                } else if (!this.isSourceKey("ACTION") && !this.isSourceKey("WIRELESS_BUTTON")) {
                    if (this.currentCondition.getTargetValue().equals("false")) {
                        final int holdInterval3 = this.currentCondition.getHoldInterval();
                        final String onOffLabel = AppHelper.getOnOffLabel(this.rootView.getResources(), this.currentDevice, this.currentCondition.getTargetValue(), holdInterval3);
                        // The off text switches to the is_off variant when the hold interval
                        // produces minutes text, which is appended after it.
                        String s4 = this.itemView.getResources().getString(R.string.its_off_string);
                        final String minutesShortText = AppHelper.minutesSuffix(holdInterval3, this.rootView.getResources());
                        if (!minutesShortText.isEmpty()) {
                            s4 = this.itemView.getResources().getString(R.string.is_off);
                        }
                        // A helper label wins. Otherwise the device's capabilities or the kind
                        // pick a sensor-specific text. A multi-channel ON_OFF condition names the
                        // channel for the property id before the lowercased off text.
                        if (onOffLabel != null) {
                            this.hint.setText(onOffLabel);
                        } else if (this.currentDevice.hasMotion() || this.isSourceKey("MOTION")) {
                            this.hint.setText(this.getString2(R.string.regular_motion) + minutesShortText);
                        } else if (this.currentDevice.hasOpenClose() || this.isSourceKey("OPEN_CLOSE")) {
                            this.hint.setText(this.getString2(R.string.regular_open_close) + minutesShortText);
                        } else if (this.currentDevice.hasLeak() || this.isSourceKey("LEAK")) {
                            this.hint.setText(this.getString2(R.string.regular_leak) + minutesShortText);
                        } else if (this.currentDevice.isGasSensor() || this.isSourceKey("GAS")) {
                            this.hint.setText(this.getString2(R.string.regular_gas) + minutesShortText);
                        } else if (this.currentDevice.isSmokeOrGasSensor() || this.isSourceKey("SMOKE")) {
                            this.hint.setText(this.getString2(R.string.regular_smoke) + minutesShortText);
                        } else if (!this.currentDevice.hasMultipleOnOff() || !this.isSourceKey("ON_OFF")) {
                            if (!this.currentDevice.isCurtain()) {
                                this.isSourceKey("SWITCH_MULTI_LEVEL");
                            }
                            this.hint.setText(s4 + minutesShortText);
                        } else {
                            this.hint.setText("\u00ab" + this.currentDevice.getChannelTitle(this.itemView.getContext(), this.currentCondition.getPropertyId()) + "\u00bb " + s4.toLowerCase() + minutesShortText);
                        }
                    } else if (this.currentCondition.getTargetValue().equals("true")) {
                        // Same order as the off branch, but the label helper gets hold interval 0
                        // and no minutes text is appended.
                        final String onOffLabel2 = AppHelper.getOnOffLabel(this.rootView.getResources(), this.currentDevice, this.currentCondition.getTargetValue(), 0);
                        final String string3 = this.itemView.getResources().getString(R.string.its_on_string);
                        if (onOffLabel2 != null) {
                            this.hint.setText(onOffLabel2);
                        } else if (this.currentDevice.hasMotion() || this.isSourceKey("MOTION")) {
                            this.hint.setText(R.string.detect_motion);
                        } else if (this.currentDevice.hasOpenClose() || this.isSourceKey("OPEN_CLOSE")) {
                            this.hint.setText(R.string.warning_open_close);
                        } else if (this.currentDevice.hasLeak() || this.isSourceKey("LEAK")) {
                            this.hint.setText(R.string.warning_leak);
                        } else if (this.currentDevice.isGasSensor() || this.isSourceKey("GAS")) {
                            this.hint.setText(R.string.warning_gas2);
                        } else if (this.currentDevice.isSmokeOrGasSensor() || this.isSourceKey("SMOKE")) {
                            this.hint.setText(R.string.warning_smoke);
                        } else if (!this.currentDevice.hasMultipleOnOff() || !this.isSourceKey("ON_OFF")) {
                            if (!this.currentDevice.isCurtain()) {
                                this.isSourceKey("SWITCH_MULTI_LEVEL");
                            }
                            this.hint.setText(string3);
                        } else {
                            this.hint.setText("\u00ab" + this.currentDevice.getChannelTitle(this.itemView.getContext(), this.currentCondition.getPropertyId()) + "\u00bb " + string3.toLowerCase());
                        }
                    }
                } else {
                    // Button-style conditions name the button in guillemets and append the
                    // lowercased click title for the target value.
                    final StringBuilder sb2 = new StringBuilder("\u00ab");
                    final DeviceProperty findPropertyById2 = this.currentDevice.findPropertyById(this.currentCondition.getPropertyId());
                    final DeviceProperty onOffPair;
                    String str2;
                    // For multi-channel devices and relays, the name comes from the on/off
                    // property paired with the condition's property, or the channel string and
                    // number if that pair has no title. Otherwise the device supplies the button
                    // title for the property id.
                    if ((this.currentDevice.hasMultipleOnOff() || this.currentDevice.isClassType(EDeviceClassType.RELAY)) && findPropertyById2 != null
                            && (onOffPair = this.currentDevice.findOnOffPair(findPropertyById2)) != null) {
                        str2 = TextUtils.isEmpty(onOffPair.title) ? (this.getString2(R.string.channel) + "\u00a0" + onOffPair.getChannelNumberText()) : onOffPair.title;
                    } else {
                        str2 = this.currentDevice.getButtonTitle(this.itemView.getContext(), this.currentCondition.getPropertyId());
                    }
                    final Context context = this.rootView.getContext();
                    this.hint.setText(sb2.append(str2).append("\u00bb ").append(Device.getClickTitle(context, this.currentCondition.getTargetValue()).toLowerCase()).toString());
                }
                // These checks run after the hint is built and overwrite it, in priority order. A
                // concrete device with an empty behavior name is reported removed and gets the
                // mode 1 listener instead of opening the step. An inactive concrete device is
                // reported unavailable. Templates skip both checks.
                if (this.currentDevice.getBehaviorName().isEmpty() && !this.currentCondition.isTemplate()) {
                    this.hint.setText(R.string.device_removed);
                    AppHelper.setCaptionColor(this.hint, true);
                    this.itemView.setOnClickListener(new ConditionRowClickListener(this, 1));
                } else if (!this.currentDevice.isActive() && !this.currentCondition.isTemplate()) {
                    this.hint.setText(R.string.device_unavailable);
                    AppHelper.setCaptionColor(this.hint, true);
                } else {
                    // A property whose paired on/off property is not button-like is flagged as an
                    // invalid click mode with the highlighted caption. Every other case sets the
                    // normal caption color explicitly.
                    final DeviceProperty findPropertyById3 = this.currentDevice.findPropertyById(this.currentCondition.getPropertyId());
                    if (findPropertyById3 != null) {
                        final DeviceProperty onOffPair2 = this.currentDevice.findOnOffPair(findPropertyById3);
                        if (onOffPair2 != null && !this.currentDevice.isButtonLike(onOffPair2)) {
                            this.hint.setText(R.string.condition_click_mode_invalid);
                            AppHelper.setCaptionColor(this.hint, true);
                        } else {
                            AppHelper.setCaptionColor(this.hint, false);
                        }
                    } else {
                        AppHelper.setCaptionColor(this.hint, false);
                    }
                }
                // Called last so the photo and the buy, choice or trash controls reflect the final
                // state. It relies on currentDevice set above.
                this.updateActionButton();
                return;
            }
            case 11: {
                // device group
                final ScriptConditionActions scriptConditionActions2 = (ScriptConditionActions)callbacks.listener;
                // The group id comes from the condition's map values. The lookup goes through the
                // fragment's devices view model, which also tells whether groups have loaded.
                final String mapValue = this.currentCondition.getMapValue("groupId");
                final Group group = ((ScriptConditionActions)callbacks.listener).fragment.devicesViewModel.findGroupById(mapValue);
                this.header.setVisibility(View.VISIBLE);
                if (group != null) {
                    // The photo comes from a GroupAsDevice wrapper. The badge shows the group's
                    // deviceCount when positive and otherwise the size of its device list, so
                    // deviceCount 0 with three listed devices gives 3.
                    final GroupAsDevice groupDevice = new GroupAsDevice(group);
                    this.header.setText(this.rootView.getContext().getString(R.string.script_group_title, group.getTitle()));
                    this.showImageAvatar(groupDevice.getPhotoRes());
                    final Group group2 = groupDevice.group;
                    final int deviceCount = group2.deviceCount;
                    final CyberixBadge badge = this.badge;
                    int count;
                    if (deviceCount > 0) {
                        count = deviceCount;
                    } else {
                        count = group2.getDevices().size();
                    }
                    BadgeHelper.setCount(badge, count);
                } else {
                    // An unknown group gets a hint header and the group icon, with no badge
                    // because bind reset the count to 0.
                    this.header.setText(R.string.device_group_hint);
                    this.showPlaceholderIcon(R.drawable.ic_devices_group);
                }
                // Until groups are loaded, a missing group is not reported as removed and falls
                // through to the availability and status checks.
                final String removedGroupId = this.currentCondition.getMapValue("groupId");
                final HomeDevicesViewModel devicesViewModel = scriptConditionActions2.fragment.devicesViewModel;
                // the group is gone once groups are loaded and it is not among them
                if (devicesViewModel.groupsOverridden && devicesViewModel.findGroupById(removedGroupId) == null) {
                    this.hint.setText(R.string.group_removed);
                    AppHelper.setCaptionColor(this.hint, true);
                    // A removed group gets the mode 2 listener in place of this holder, and the
                    // status text is skipped.
                    this.itemView.setOnClickListener(new ConditionRowClickListener(this, 2));
                    return;
                }
                final String checkedGroupId = this.currentCondition.getMapValue("groupId");
                final HomeDevicesViewModel devicesViewModel2 = scriptConditionActions2.fragment.devicesViewModel;
                final Group group3 = devicesViewModel2.findGroupById(checkedGroupId);
                boolean unavailable;
                // A missing group counts as available here, so before groups load it reaches the
                // status label. A null device list is passed as an empty list.
                if (group3 == null) {
                    unavailable = false;
                } else {
                    final ArrayList devices = devicesViewModel2.devices;
                    unavailable = AppUtils.isGroupOffline(group3, devices == null ? new ArrayList<>() : devices);
                }
                if (unavailable) {
                    this.hint.setText(R.string.group_unavailable);
                    AppHelper.setCaptionColor(this.hint, true);
                    return;
                }
                // The status text comes from the condition's controlType map value and its target
                // value. When no label applies, the unknown-condition text is shown.
                final Integer statusLabelRes = AppUtils.getStatusLabelRes(this.currentCondition.getMapValue("controlType"), this.currentCondition.getTargetValueOrEmpty());
                if (statusLabelRes != null) {
                    this.hint.setText(statusLabelRes.intValue());
                } else {
                    this.hint.setText(R.string.condition_unknown);
                }
                AppHelper.setCaptionColor(this.hint, false);
                return;
            }
            case 1: {
                // house variable
                Logger3.tree.debug("condition HOUSE_VARIABLE", new Object[0]);
                // houseMode and emergency get their own header and icon and compare against their
                // matching house variables. Any other observable id is looked up on the house to
                // build the header.
                if ("houseMode".equals(condition.getObservableString())) {
                    this.header.setText(R.string.scripts_house_modes_title);
                    // The icon depends on the raw target state.
                    this.showPlaceholderIcon(AppHelpers.getStateIconRes(condition.getTargetValueRaw()));
                    this.hint.setText(this.formatComparison(condition, ((ScriptConditionActions) callbacks.listener).fragment.homeViewModel().getHouse().getHouseModeVariable().getEnumValues()));
                    return;
                }
                if ("emergency".equals(condition.getObservableString())) {
                    this.header.setText(R.string.script_guard);
                    this.showPlaceholderIcon(R.drawable.ic_security_shield);
                    this.hint.setText(this.formatComparison(condition, ((ScriptConditionActions) callbacks.listener).fragment.homeViewModel().getHouse().getEmergencyVariable().getEnumValues()));
                    return;
                }
                this.header.setText(
                        this.header.getContext().getString(R.string.house_variable)
                                + " \u00ab"
                                + ((ScriptConditionActions) callbacks.listener).fragment.homeViewModel().getHouse()
                                .getVariableById(condition.getObservableString()).title
                                + "\u00bb");
                this.showPlaceholderIcon(R.drawable.ic_map_geo_briefcase);
                this.hint.setText(this.formatComparison(condition, ((ScriptConditionActions) callbacks.listener).fragment.homeViewModel().getHouse().getVariableById(condition.getObservableString()).getEnumValues()));
                return;
            }
            case 2: {
                // time
                Logger3.tree.debug("condition TIME: %s", new Object[]{condition.getObservableKind()});
                // Day-of-week conditions describe their target days; other time conditions show
                // their time range.
                if (condition.getObservableKind().equals("DAY_OF_WEEK")) {
                    this.showPlaceholderIcon(R.drawable.ic_doc_calendar);
                    this.header.setText(R.string.launch_day);
                    this.hint.setText(condition.describeTarget(this.hint.getContext()));
                    return;
                }
                this.header.setText(R.string.scripts_picker_time);
                this.showPlaceholderIcon(R.drawable.ic_time_clock);
                this.hint.setText(condition.getTimeRangeText());
                return;
            }
            case 4: {
                // camera motion
                this.showPlaceholderIcon(R.drawable.ic_cctv_video);
                this.header.setText(R.string.camera);
                final String warningText = this.itemView.getResources().getString(R.string.warning_motion);
                // isTriggered selects the warning-motion text, otherwise the regular-motion text.
                // The hint is the camera title in guillemets, the return string, then the
                // lowercased motion text.
                final String motionText = !condition.isTriggered() ? this.itemView.getResources().getString(R.string.regular_motion) : warningText;
                final ScriptConditionActions scriptConditionActions3 = (ScriptConditionActions)callbacks.listener;
                final String cameraId = condition.getCameraId();
                // The camera is resolved through the script fragment by the condition's camera id.
                this.hint.setText("\u00ab" + ScriptFragment.findCamera(scriptConditionActions3.fragment, cameraId).getTitle() + "\u00bb "
                        + this.itemView.getResources().getString(R.string.return_string) + motionText.toLowerCase());
                return;
            }
            case 3: {
                // time calendar
                Logger3.tree.debug("condition TIME_CALENDAR: %s", new Object[]{condition.getObservableKind()});
                this.header.setText(R.string.scripts_picker_time);
                this.showPlaceholderIcon(R.drawable.ic_time_clock);
                final Context context = this.rootView.getContext();
                // The hint combines the calendar date text with the start time and duration
                // through the schedule formatter.
                this.hint.setText(AppUtilsKt.formatScheduleLabel(context, condition.getDaysText(context), condition.getStartTime(), condition.getDuration()));
                return;
            }
            case 10: {
                // phrase activation
                Logger3.tree.debug("condition PHRASE_ACTIVATION: %s", new Object[]{condition.getObservableText()});
                // Templates outside compact mode get their purpose photo and the buy or choice
                // button from updateActionButton; otherwise the smart-speaker photo is shown.
                if (condition.isTemplate() && !callbacks.compactMode) {
                    this.updateActionButton();
                } else {
                    this.showImageAvatar(R.drawable.device_photo_smart_speaker);
                }
                final String observableText = condition.getObservableText();
                final String str3 = this.getString2(R.string.kuzya) + " " + observableText;
                // The phrase is the kuzya string, a space and the observed text. The span below
                // uses flag 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, over characters 0 to 5.
                final SpannableString text = new SpannableString(str3);
                // colors the assistant name at the start of the phrase
                text.setSpan(new ForegroundColorSpan(this.rootView.getContext().getResources().getColor(R.color.azure_primary)), 0, 5, 33);
                this.hint.setText(text);
                // The warning icon shows only while the condition reports validation warnings.
                if (condition.hasValidationWarnings()) {
                    this.warningButton.setVisibility(0);
                } else {
                    this.warningButton.setVisibility(8);
                }
                // In a grouped list, position 0 reads i_say and every later position reads
                // or_i_say. Outside grouped mode, position 0 also gets or_i_say.
                if (this.adapter.grouped && position == 0) {
                    this.header.setText(R.string.i_say);
                    return;
                }
                this.header.setText(R.string.or_i_say);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Resolves a string resource through the context of the base holder's rootView.
     */
    public final String getString2(final int n) {
        return this.rootView.getContext().getString(n);
    }
}
