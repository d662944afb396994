/*
 * Shows one device's properties as selectable list rows for building a script condition, where
 * each entry in items is a DeviceProperty. The single viewType field decides which layout and
 * holder every row gets. x inflates the layout and wraps it in a holder class, and v fills that
 * holder from the entry at its position, using iconFor, titleFor and bindHeader for header-style
 * rows. The selected field is shared state: setSelected stores it, and binding reads it to tick
 * the matching value row, show the numeric input or prefill the thermostat slider, reporting
 * edit-mode and loading changes through callback. The device field must be set before rows are
 * built, because icons, titles and layouts query it.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import androidx.recyclerview.widget.RecyclerView;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Objects;

import app.common.ui.ActionClickListener;
import app.common.ui.UiActionRunnable;
import app.helpers.AppHelper;
import app.audio.CheckedChangeListener;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSlider;
import org.cyberix.android.iotapi.entity.camera.ECameraAbility;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import views.ViewInflater;
import app.ui.widgets.ListItemHeader;

public final class ConditionTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Device whose properties are listed; iconFor, titleFor and onCreateViewHolder all dereference it, so it must
     * be assigned before rows are created or bound.
     */
    public Device device;
    /**
     * Returned by k for every position, so all rows share one type; x also checks it when deciding
     * on the thermostat slider layout.
     */
    public int viewType;
    /**
     * Currently chosen property; null means nothing is chosen, which leaves every value radio
     * unchecked and makes type 2 binding report edit mode off.
     */
    public DeviceProperty selected;
    public final DevicePropertyCallback callback;
    /**
     * Handed to each channel row holder; the trailing radio of a channel row is only set when this
     * is true.
     */
    public final boolean radioMode;
    /**
     * Raw list of DeviceProperty entries; a row's position is its index here and its size is the
     * row count.
     */
    public final ArrayList items = new ArrayList();
    public final Context context;

    /**
     * Only callback, context and radioMode are fixed here; device and viewType start unset and
     * must be assigned before x runs for any type other than 2.
     */
    public ConditionTypeAdapter(DevicePropertyCallback devicePropertyCallback, Context context, boolean z) {
        this.callback = devicePropertyCallback;
        this.radioMode = z;
        this.context = context;
    }

    /**
     * Picks a drawable for a property kind. ON_OFF, SWITCH_MULTI_LEVEL and ANIMATION_MODE get a
     * fixed icon only for dimmable lights, and otherwise fall back to the device's own icon for
     * that kind, as every unlisted kind does. The method is static but reads adapter.device, and a
     * null kind would throw in the string switch.
     */
    public static int iconFor(ConditionTypeAdapter adapter, String kind) {
        switch (kind) {
            case "ON_OFF":
                // Dimmable lights use the power icon, other devices their own one
                if (AppHelper.isDimmableLight(adapter.device)) {
                    return R.drawable.ic_system_power;
                }
                return adapter.device.getKindIconRes(kind);
            case "TAMPER":
                return R.drawable.ic_cube;
            case "SPK_ONFF":
                return R.drawable.ic_system_power;
            case "SWITCH_MULTI_LEVEL":
                if (AppHelper.isDimmableLight(adapter.device)) {
                    return R.drawable.ic_weather_sun;
                }
                return adapter.device.getKindIconRes(kind);
            case "SPEAKER_MENU":
            case "SPK_VOLUME":
                return R.drawable.ic_media_volume;
            case "MIC_ONFF":
                return R.drawable.ic_media_microphone;
            case "AMPERAGE":
                return R.drawable.ic_alphabet_numbers_circle_letter_i;
            case "SPEAKER_SAY_PHRASE":
                return R.drawable.ic_communication_comment_dots;
            case "COLOR_TEMPERATURE":
            case "COLOR_HUE":
            case "RGB_LAMP":
                return R.drawable.ic_design_palette;
            case "POWER":
                return R.drawable.ic_alphabet_numbers_circle_letter_p;
            case "ANIMATION_MODE":
                if (AppHelper.isDimmableLight(adapter.device)) {
                    return R.drawable.ic_tools_sparkles;
                }
                return adapter.device.getKindIconRes(kind);
            case "HUMIDITY":
                return R.drawable.ic_weather_droplet;
            case "VOLTAGE":
                return R.drawable.ic_alphabet_numbers_circle_letter_u;
            case "OPEN_CLOSE":
                return R.drawable.ic_cctv_door_open;
            default:
                return adapter.device.getKindIconRes(kind);
        }
    }

    /**
     * Sets the header text and a leading icon with a background, then tints the first child of the
     * leading frame when it is an ImageView. With no leading frame, or an empty one, the method
     * returns early and the icon keeps its own colour.
     */
    public static void bindHeader(CyberixListItem cyberixListItem, String str, int i) {
        cyberixListItem.setHeader(new ListItemHeader(str));
        AppHelper.setLeadingIconWithBackground(cyberixListItem, i);
        FrameLayout frameLayout = (FrameLayout) cyberixListItem.findViewById(R.id.leading);
        if (frameLayout == null || frameLayout.getChildCount() == 0) {
            return;
        }
        View childAt = frameLayout.getChildAt(0);
        if (childAt instanceof ImageView) {
            ((ImageView) childAt).setImageTintList(ColorStateList.valueOf(cyberixListItem.getContext().getColor(R.color.icon_secondary)));
        }
    }

    /**
     * Gives a row a right-pointing chevron as its trailing icon, tinted in the secondary icon
     * colour.
     */
    public static void setChevron(CyberixListItem cyberixListItem) {
        AppHelper.setTrailingIconRes(cyberixListItem, R.drawable.ic_arrow_chevron_chevron_right);
        AppHelper.setTrailingIconTint(cyberixListItem, R.color.icon_secondary);
    }

    /**
     * Gives the camera perimeter-crossing and line-crossing states their own titles. For any other
     * kind it returns null, which titleFor and stateProperty treat as "no override" before falling
     * through to their own switches.
     */
    public final String specialTitle(String str) {
        if (ECameraAbility.CHANGE_PERIMETER_ON_OFF.getState().equals(str)) {
            return this.context.getString(R.string.crossing_perimeter);
        }
        if (ECameraAbility.CHANGE_LINECROSS_ON_OFF.getState().equals(str)) {
            return this.context.getString(R.string.crossing_line);
        }
        return null;
    }

    /**
     * Builds the header title for a kind after checking the camera override. Unknown kinds yield
     * an empty string rather than null, as do ANIMATION_MODE and SWITCH_MULTI_LEVEL when the
     * device is not a dimmable light. COLOR_HUE and RGB_LAMP share one string and leave the switch
     * by break.
     */
    public final String titleFor(String str) {
        Context context;
        int i;
        String strSpecialTitle = specialTitle(str);
        if (strSpecialTitle != null) {
            return strSpecialTitle;
        }
        switch (str) {
            case "THERMOSTAT_TARGET_TEMPERATURE":
                return this.context.getString(R.string.action_selection);
            case "SPEAKER_MENU":
                return this.context.getString(R.string.script_speaker_dynamic);
            case "COLOR_HUE":
                context = this.context;
                i = R.string.script_light_color;
                break;
            case "GAS":
                return this.context.getString(R.string.warning_gas);
            case "BATTERY":
                return this.context.getString(R.string.battery_charge);
            case "ON_OFF":
                // The checks run in order: dimmable light first, then power plug, otherwise the
                // generic device status, so a device that is both gets the light wording.
                return this.context.getString(AppHelper.isDimmableLight(this.device) ? R.string.script_light_power : AppHelper.isPowerPlug(this.device) ? R.string.script_socket_state : R.string.device_status);
            case "SPEAKER_PLAY_SOUND":
                return this.context.getString(R.string.play_sound);
            case "SMOKE":
            case "FIRE":
                return this.context.getString(R.string.script_smoke_state);
            case "SPEAKER_SAY_PHRASE":
                return this.context.getString(R.string.say_phrase);
            case "POWER":
                return this.context.getString(R.string.power_value);
            case "TEMPERATURE":
                return this.context.getString(R.string.temperature_value);
            case "LEAK":
                return this.context.getString(R.string.script_leak_state);
            case "ANIMATION_MODE":
                return AppHelper.isDimmableLight(this.device) ? this.context.getString(R.string.animation) : "";
            case "VOLTAGE":
                return this.context.getString(R.string.voltage_value);
            case "MIC_ONFF":
                return this.context.getString(R.string.script_speaker_mic);
            case "CONSUME_ENERGY":
                return this.context.getString(R.string.consumed_energy);
            case "CO2":
                return this.context.getString(R.string.co2_contain);
            case "GLASS_BREAKAGE":
                return this.context.getString(R.string.kind_glass_breakage);
            case "TAMPER":
                return this.context.getString(R.string.tamper_value);
            case "RGB_LAMP":
                context = this.context;
                i = R.string.script_light_color;
                break;
            case "OPEN_CLOSE":
                return this.context.getString(R.string.script_open_close_state);
            case "AMPERAGE":
                return this.context.getString(R.string.amperage_value);
            case "MOTION":
                return this.context.getString(R.string.script_motion_state);
            case "LUMINOSITY":
                return this.context.getString(R.string.luminosity_value);
            case "SPK_ONFF":
                return this.context.getString(R.string.script_speaker_state);
            case "SWITCH_MULTI_LEVEL":
                return AppHelper.isDimmableLight(this.device) ? this.context.getString(R.string.brightness) : "";
            case "SPK_VOLUME":
                return this.context.getString(R.string.script_speaker_volume);
            case "COLOR_TEMPERATURE":
                return this.context.getString(R.string.script_light_temperature);
            case "HUMIDITY":
                return this.context.getString(R.string.humidity_value);
            default:
                return "";
        }
        // Only COLOR_HUE and RGB_LAMP reach this line, and both set context and i before breaking.
        return context.getString(i);
    }

    /**
     * Builds a new property with the given property's kind and id, Boolean z as its value and a
     * title naming that state; the argument itself is not changed. Camera kinds get on/off titles,
     * and alarm sensors pair warning and regular wording. TEMPERATURE and HUMIDITY map true to
     * higher_eq_than and false to lower_eq_than, and unlisted kinds use moreeqthan2 or
     * lesseqthan2. Example: a LEAK property with z true comes back with value true and the
     * warning_leak title.
     */
    public final DeviceProperty stateProperty(DeviceProperty deviceProperty, boolean z) {
        Context context;
        int i;
        DeviceProperty deviceProperty2 = new DeviceProperty();
        deviceProperty2.kind = deviceProperty.kind;
        deviceProperty2.setId(deviceProperty.getId());
        deviceProperty2.value = Boolean.valueOf(z);
        String strSpecialTitle = specialTitle(deviceProperty.kind);
        if (strSpecialTitle != null) {
            deviceProperty2.title = this.context.getString(z ? R.string.its_on_string : R.string.its_off_string);
            return deviceProperty2;
        }
        String str = deviceProperty.kind;
        switch (str) {
            case "FIRE":
            case "SMOKE":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.warning_smoke);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.regular_smoke);
                return deviceProperty2;
            case "LEAK":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.warning_leak);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.regular_leak);
                return deviceProperty2;
            case "GLASS_BREAKAGE":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.warning_glass);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.regular_glass);
                return deviceProperty2;
            case "OPEN_CLOSE":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.warning_open_close);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.regular_open_close);
                return deviceProperty2;
            case "TAMPER":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.case_opened2);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.case_closed2);
                return deviceProperty2;
            case "ON_OFF":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.its_on_string);
                    return deviceProperty2;
                }
                // A false ON_OFF joins the default path by break and gets its title from
                // its_off_string on the final lines.
                context = this.context;
                i = R.string.its_off_string;
                break;
            case "GAS":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.warning_gas);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.regular_gas);
                return deviceProperty2;
            case "TEMPERATURE":
            case "HUMIDITY":
                deviceProperty2.title = this.context.getString(z ? R.string.higher_eq_than : R.string.lower_eq_than);
                return deviceProperty2;
            case "MOTION":
                if (z) {
                    deviceProperty2.title = this.context.getString(R.string.warning_motion);
                    return deviceProperty2;
                }
                deviceProperty2.title = this.context.getString(R.string.regular_motion);
                return deviceProperty2;
            default:
                context = this.context;
                // The generic comparison wording is used for every kind not listed above, numeric
                // ones included.
                i = z ? R.string.moreeqthan2 : R.string.lesseqthan2;
                break;
        }
        deviceProperty2.title = context.getString(i);
        return deviceProperty2;
    }

    /**
     * A null argument is ignored, so a selection cannot be cleared through this method. For sensor
     * kinds the callback gets the negated boolean parse of the value: a value of "true" (any case)
     * sends false, and anything else, such as "false" or "1", sends true. A null value would throw
     * on toString.
     */
    public final void setSelected(DeviceProperty deviceProperty) {
        if (deviceProperty != null) {
            this.selected = deviceProperty;
            if (deviceProperty.isSensorKind()) {
                boolean zParseBoolean = !Boolean.parseBoolean(deviceProperty.value.toString());
                this.callback.onLoadingChanged(zParseBoolean);
            }
            notifyItemRangeChanged(0, this.items.size());
        }
    }

    /**
     * Row count is simply the size of items.
     */
    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The position is ignored, so every row reports the same viewType.
     */
    @Override
    public final int getItemViewType(int i) {
        return this.viewType;
    }

    /**
     * Binds the row at position i. The holder's view type selects the branch, and each
     * branch casts holder to the class x made for that type, so the two methods must agree. Type 1
     * skips the switch and runs the channel code at the end. Type 2 is a value row with a radio
     * and an input, 3 a script property header with a click action, 4 the thermostat slider, 5 the
     * state-or-click choice, and any other type a plain property header.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int type = holder.getItemViewType();
        ArrayList items = this.items;
        // Starts true; only the type 5 branch can clear it.
        boolean available = true;
        if (type != 1) {
            switch (type) {
                case 2: {
                    DeviceValueViewHolder deviceValueViewHolder = (DeviceValueViewHolder) holder;
                    ConditionTypeAdapter conditionTypeAdapter = deviceValueViewHolder.owner;
                    DeviceProperty deviceProperty = (DeviceProperty) items.get(i);
                    CollapsibleView stateHolder = deviceValueViewHolder.inputAnimator;
                    ImageView imageView = deviceValueViewHolder.icon;
                    CompoundButton compoundButton = deviceValueViewHolder.radio;
                    EditText editText = deviceValueViewHolder.valueInput;
                    // Compared before property is overwritten, because after the assignment the
                    // comparison would always be true; the result goes to animateVisibility.
                    boolean zSame = deviceValueViewHolder.property == deviceProperty;
                    deviceValueViewHolder.property = deviceProperty;
                    deviceValueViewHolder.title.setText(deviceProperty.title);
                    boolean isAction = deviceProperty.kind.equals("ACTION");
                    int iIconRes;
                    // Button kinds get a gesture icon chosen by value. Other values and other
                    // kinds use 0, which hides the icon (visibility 8 is GONE) and skips
                    // setImageResource.
                    if (isAction || deviceProperty.kind.equals("WIRELESS_BUTTON")) {
                        String string = deviceProperty.value.toString();
                        switch (string) {
                            case "tripleClick":
                                iIconRes = R.drawable.ic_game_target;
                                break;
                            case "singleClick":
                                iIconRes = R.drawable.ic_cctv_table_status;
                                break;
                            case "doubleClick":
                                iIconRes = R.drawable.ic_cctv_table_status_circle;
                                break;
                            case "hold":
                                iIconRes = R.drawable.ic_time_clock;
                                break;
                            default:
                                iIconRes = 0;
                                break;
                        }
                    } else {
                        iIconRes = 0;
                    }
                    imageView.setVisibility(iIconRes != 0 ? 0 : 8);
                    if (iIconRes != 0) {
                        imageView.setImageResource(iIconRes);
                    }
                    // setFilters replaces any filters the field already had, so each binding
                    // installs exactly one filter for the current kind; unlisted kinds get the (3,
                    // 0, 0, 999) filter.
                    String str2 = deviceValueViewHolder.property.kind;
                    switch (str2) {
                        case "VOLTAGE":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(3, 2, -0.0d + 0.0d, 999.99d)});
                            break;
                        case "TEMPERATURE":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(2, 1, -99.9d, 99.9d)});
                            break;
                        case "SWITCH_MULTI_LEVEL":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(3, 0, 0.0d, 100.0d)});
                            break;
                        case "POWER":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(4, 2, 0.0d, 9999.99d)});
                            break;
                        case "LUMINOSITY":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(4, 0, 0.0d, 9999.0d)});
                            break;
                        case "AMPERAGE":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(2, 2, 0.0d, 99.99d)});
                            break;
                        case "CONSUME_ENERGY":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(8, 2, 0.0d, 9.999999999E7d)});
                            break;
                        case "BATTERY":
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(3, 0, 0.0d, 100.0d)});
                            break;
                        default:
                            editText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(3, 0, 0.0d, 999.0d)});
                            break;
                    }
                    DeviceProperty deviceProperty4 = conditionTypeAdapter.selected;
                    DevicePropertyCallback devicePropertyCallback = conditionTypeAdapter.callback;
                    // Values are compared as strings, so a Float 20.0 and the text "20.0" match
                    // but 20 and 20.0 do not; because String.valueOf(null) is "null", two null
                    // values also match.
                    boolean checked = deviceProperty4 != null && String.valueOf(deviceProperty.value).equals(String.valueOf(conditionTypeAdapter.selected.value));
                    // The listener is detached first so the programmatic setChecked does not fire
                    // CheckedChangeListener, then attached again afterwards.
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(checked);
                    compoundButton.setOnCheckedChangeListener(new CheckedChangeListener(1, deviceValueViewHolder));
                    // A checked non-sensor value gets an editable input field
                    boolean editable = checked && !conditionTypeAdapter.selected.isSensorKind();
                    stateHolder.animateVisibility(new UiActionRunnable(6, deviceValueViewHolder), editable, zSame);
                    DeviceProperty deviceProperty5 = conditionTypeAdapter.selected;
                    // With no selection, edit mode is reported off and binding stops here, since
                    // the steps below dereference selected.
                    if (deviceProperty5 == null) {
                        devicePropertyCallback.onEditModeChanged(false);
                        return;
                    }
                    if (editable) {
                        // editing is true only while setText runs, bracketing the programmatic
                        // change to the input.
                        deviceValueViewHolder.editing = true;
                        // The input is prefilled from the selected property's apartment field, the
                        // same field the thermostat branch writes its value text into.
                        editText.setText(deviceProperty5.apartment);
                        deviceValueViewHolder.editing = false;
                        editText.requestFocus();
                        deviceValueViewHolder.unit.setText(conditionTypeAdapter.context.getString(deviceProperty.getUnitRes()).trim());
                        // The keyboard is requested directly only when stateHolder.animator is
                        // null. "input_method" is the InputMethodManager service name, and flag 1
                        // is SHOW_IMPLICIT.
                        if ((ValueAnimator) stateHolder.animator == null) {
                            ((InputMethodManager) conditionTypeAdapter.context.getSystemService("input_method")).showSoftInput(editText, 1);
                        }
                        // Passes the prefilled text through onValueChanged once, even though
                        // nothing was typed.
                        deviceValueViewHolder.onValueChanged(editText.getText().toString());
                    }
                    // For a sensor selection, edit mode is reported on whichever row is bound, but
                    // loading is reported only by the checked row whose value does not parse as
                    // true.
                    if (conditionTypeAdapter.selected.isSensorKind()) {
                        devicePropertyCallback.onEditModeChanged(true);
                        if (!Boolean.parseBoolean(deviceProperty.value.toString()) && checked) {
                            devicePropertyCallback.onLoadingChanged(true);
                        }
                    }
                    return;
                }
                case 3: {
                    ScriptPropertyViewHolder scriptPropertyViewHolder = (ScriptPropertyViewHolder) holder;
                    DeviceProperty deviceProperty6 = (DeviceProperty) items.get(i);
                    int holderViewType = ScriptPropertyViewHolder.VIEW_TYPE;
                    String str3 = deviceProperty6.kind;
                    ConditionTypeAdapter conditionTypeAdapter2 = scriptPropertyViewHolder.adapter;
                    int iIconFor = iconFor(conditionTypeAdapter2, str3);
                    String strTitleFor = conditionTypeAdapter2.titleFor(str3);
                    bindHeader(scriptPropertyViewHolder.listItem, strTitleFor, iIconFor);
                    // The VOLTAGE flag goes to the click listener together with the holder and the
                    // property.
                    boolean zEquals = Objects.equals(deviceProperty6.kind, "VOLTAGE");
                    scriptPropertyViewHolder.itemView.setOnClickListener(new ActionClickListener(1, scriptPropertyViewHolder, deviceProperty6, zEquals));
                    return;
                }
                case 4: {
                    ThermostatSliderViewHolder thermostatSliderViewHolder = (ThermostatSliderViewHolder) holder;
                    CyberixSlider cyberixSlider2 = thermostatSliderViewHolder.slider;
                    ConditionTypeAdapter conditionTypeAdapter3 = thermostatSliderViewHolder.adapter;
                    DeviceProperty deviceProperty7 = (DeviceProperty) items.get(i);
                    thermostatSliderViewHolder.property = deviceProperty7;
                    // The slider bounds come from the device's range for the target temperature,
                    // with 0 and 35 passed to getRange.
                    Pair range = conditionTypeAdapter3.device.getRange("THERMOSTAT_TARGET_TEMPERATURE", 0.0f, 35.0f);
                    cyberixSlider2.setValueFrom(((Float) range.first).floatValue());
                    cyberixSlider2.setValueTo(((Float) range.second).floatValue());
                    // The default is the rounded midpoint of the range: for 5 to 30 it is 17.5,
                    // and Math.round gives 18.
                    float fRound = Math.round((((Float) range.second).floatValue() + ((Float) range.first).floatValue()) / 2.0f);
                    DeviceProperty deviceProperty8 = conditionTypeAdapter3.selected;
                    if (deviceProperty8 != null) {
                        Object obj = deviceProperty8.value;
                        if (obj != null) {
                            // The selected value replaces the midpoint only if it lies inside the
                            // range, ends included; with a 5 to 30 range, 40 leaves the value at
                            // 18. Non-numeric text makes parseFloat throw.
                            float f = Float.parseFloat(obj.toString());
                            if (f >= ((Float) range.first).floatValue() && f <= ((Float) range.second).floatValue()) {
                                fRound = f;
                            }
                        }
                    }
                    cyberixSlider2.setValue(fRound);
                    // The label uses the slider value cast to int, so 21.5 shows as 21.
                    int iValue = (int) cyberixSlider2.getValue();
                    Context context = conditionTypeAdapter3.context;
                    thermostatSliderViewHolder.valueText.setText(context.getString(R.string.script_temperature_value, Integer.valueOf(iValue)));
                    // The bound property takes the slider value, group "EQ" and the value as text
                    // (18.0f becomes "18.0"). It then becomes selected, so binding alone selects
                    // it and turns edit mode on.
                    if (deviceProperty7 != null) {
                        deviceProperty7.value = Float.valueOf(fRound);
                        deviceProperty7.group = "EQ";
                        deviceProperty7.apartment = String.valueOf(fRound);
                    }
                    conditionTypeAdapter3.selected = deviceProperty7;
                    conditionTypeAdapter3.callback.onEditModeChanged(true);
                    return;
                }
                case 5: {
                    PropertyViewHolder propertyViewHolder = (PropertyViewHolder) holder;
                    DeviceProperty deviceProperty9 = (DeviceProperty) items.get(i);
                    propertyViewHolder.property = deviceProperty9;
                    // ON_OFF rows are "state" conditions; every other kind is a "click" condition
                    // with a different text and icon.
                    boolean zEquals2 = deviceProperty9.kind.equals("ON_OFF");
                    CyberixListItem cyberixListItem = propertyViewHolder.listItem;
                    ConditionTypeAdapter conditionTypeAdapter4 = propertyViewHolder.adapter;
                    Context context2 = conditionTypeAdapter4.context;
                    bindHeader(cyberixListItem, context2.getString(zEquals2 ? R.string.condition_type_state : R.string.condition_type_click), zEquals2 ? R.drawable.ic_cctv_circle_bulb : R.drawable.ic_game_target);
                    if (!zEquals2) {
                        // A click condition is unavailable when the paired property is not available
                        DeviceProperty deviceProperty2 = conditionTypeAdapter4.device.findOnOffPair(deviceProperty9);
                        // Availability is cleared only when a paired property exists and the
                        // device reports it unavailable; with no pair, the row stays available.
                        if (deviceProperty2 != null && !deviceProperty2.isAvailable()) {
                            available = false;
                        }
                    }
                    propertyViewHolder.enabled = available;
                    // An unavailable row shows the hint, hides its trailing icon and is neither
                    // clickable nor focusable; an available row clears the hint with null.
                    cyberixListItem.setHint(!available ? context2.getString(R.string.condition_type_click_unavailable) : null);
                    AppHelper.setTrailingIconVisible(cyberixListItem, propertyViewHolder.enabled);
                    cyberixListItem.setClickable(propertyViewHolder.enabled);
                    cyberixListItem.setFocusable(propertyViewHolder.enabled);
                    return;
                }
                default: {
                    DevicePropertyViewHolder devicePropertyViewHolder = (DevicePropertyViewHolder) holder;
                    DeviceProperty deviceProperty10 = (DeviceProperty) items.get(i);
                    devicePropertyViewHolder.property = deviceProperty10;
                    String str4 = deviceProperty10.kind;
                    ConditionTypeAdapter conditionTypeAdapter5 = devicePropertyViewHolder.adapter;
                    int iIconFor2 = iconFor(conditionTypeAdapter5, str4);
                    // The computed title is written back into the property, so later readers of
                    // title see titleFor's text, which is an empty string for unknown kinds.
                    String strTitleFor2 = deviceProperty10.title = conditionTypeAdapter5.titleFor(str4);
                    bindHeader(devicePropertyViewHolder.listItem, strTitleFor2, iIconFor2);
                    return;
                }
            }
        }
        // Type 1 channel row, reached when the switch above is skipped.
        PropertyRadioViewHolder propertyRadioViewHolder = (PropertyRadioViewHolder) holder;
        DeviceProperty deviceProperty11 = (DeviceProperty) items.get(i);
        CyberixListItem cyberixListItem2 = propertyRadioViewHolder.listItem;
        Context context3 = propertyRadioViewHolder.adapter.context;
        propertyRadioViewHolder.property = deviceProperty11;
        String str = deviceProperty11.title;
        // An empty title falls back to the channel or button_key string, a space and the channel
        // number text; ACTION and WIRELESS_BUTTON get the button wording.
        if (TextUtils.isEmpty(str)) {
            if (!deviceProperty11.kind.equals("ACTION") && !deviceProperty11.kind.equals("WIRELESS_BUTTON")) {
                str = context3.getString(R.string.channel) + " " + deviceProperty11.getChannelNumberText();
            } else {
                str = context3.getString(R.string.button_key) + " " + deviceProperty11.getChannelNumberText();
            }
        }
        // The leading icon alternates with the channel number: "2" gives switcher_right and "3"
        // gives switcher_left. Channel text that is not an integer makes parseInt throw.
        bindHeader(cyberixListItem2, str, Integer.parseInt(deviceProperty11.getChannelNumberText()) % 2 == 0 ? R.drawable.ic_switcher_right : R.drawable.ic_switcher_left);
        // The trailing radio is set only in radio mode, checked when isSelected accepts the
        // bound property.
        if (propertyRadioViewHolder.withRadio) {
            AppHelper.setTrailingRadioChecked(cyberixListItem2, propertyRadioViewHolder.isSelected(deviceProperty11));
        }
    }

    /**
     * Creates the holder for type i. Type 2 always gets the value layout and never touches device.
     * Otherwise a thermostat-like device with viewType 4 gets the slider layout whatever i is.
     * Type 1 gets the channel layout, types 0, 3 and 5 share layout_script_property, and the rest
     * use the device property layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflate;
        if (i == 2) {
            return new DeviceValueViewHolder(this, ViewInflater.inflate(viewGroup, R.layout.item_script_device_value, viewGroup, false));
        }
        if (this.device.isThermostatLike() && this.viewType == 4) {
            viewInflate = ViewInflater.inflate(viewGroup, R.layout.layout_thermo_set_target_temp, viewGroup, false);
        } else if (i != 1) {
            viewInflate = (i == 0 || i == 3 || i == 5) ? ViewInflater.inflate(viewGroup, R.layout.layout_script_property, viewGroup, false) : ViewInflater.inflate(viewGroup, R.layout.layout_script_device_property, viewGroup, false);
        } else {
            viewInflate = ViewInflater.inflate(viewGroup, R.layout.layout_script_channel, viewGroup, false);
        }
        if (i != 1) {
            // Holder classes by type: 3 is ScriptPropertyViewHolder, 4 ThermostatSliderViewHolder,
            // 5 PropertyViewHolder, and every other type except 1 gets DevicePropertyViewHolder; v
            // casts to the same classes.
            return i != 3 ? i != 4 ? i != 5 ? new DevicePropertyViewHolder(this, viewInflate) : new PropertyViewHolder(this, viewInflate) : new ThermostatSliderViewHolder(this, viewInflate) : new ScriptPropertyViewHolder(this, viewInflate);
        }
        return new PropertyRadioViewHolder(this, viewInflate, this.radioMode);
    }
}
