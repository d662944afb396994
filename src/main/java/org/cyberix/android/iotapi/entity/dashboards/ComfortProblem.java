/*
 * Represents one comfort problem reported for a house, with its type, status, property kind and
 * the affected items as nested Problem records. getSummary turns the problem type into a
 * ComfortSummary by looking up localized strings, string arrays and drawables through the given
 * Context. Each known type picks a title, summary text, recommendations paired with an image, two
 * pictures, an icon and a background. The getters replace null with empty values, and getSummary
 * reads the type through its getter.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cyberix.android.app.smart_home_services.R;

public class ComfortProblem {

    private String houseId;

    private String problemType;

    private String status;

    private String propertyKind;

    private List<Problem> itemsInfo;

    public final String getHouseId() {
        return houseId;
    }

    public final String getProblemType() {
        // Returns an empty string instead of null, so callers can compare or switch on the result
        // without a null check.
        return problemType == null ? "" : problemType;
    }

    /**
     * One affected device entry holding device and dashboard location titles plus device,
     * property, node and controller ids; only the device and property ids have getters.
     */
    public static class Problem {
        private String deviceTitle;

        private String dashboardLocationTitle;

        private String deviceId;

        public final String getDeviceId() {
            return deviceId;
        }

        private String propertyId;

        public final String getPropertyId() {
            return propertyId;
        }

        private String nodeId;
        private String controllerId;
    }

    public final List getItemsInfo() {
        // A null list yields a fresh empty ArrayList on each call, so items added to it are not
        // kept; the raw List type leaves the element type unchecked for callers.
        return itemsInfo == null ? new ArrayList<>() : itemsInfo;
    }


    public final ComfortSummary getSummary(Context context) {
        // Zero stays as the resource value for any picture, icon or background a case does not
        // set; for example, GAS leaves both pictures at 0.
        int pictureRes = 0;
        int icon = 0;
        int background = 0;
        int image = 0;
        String title = "";
        String summary = "";
        // Resource ids are boxed once so the same values can serve as recommendation map values
        // across cases.
        Integer app_device_photo_socket = R.drawable.device_photo_socket;
        Integer device_photo_ir_hub = R.drawable.device_photo_ir_hub;
        Integer ic_tip = R.drawable.img_tip_icon;

        // Insertion order is kept, so recommendations come out in array order; two equal
        // recommendation texts would collapse to one entry holding the later image.
        LinkedHashMap<String, Integer> recommendations = new LinkedHashMap<>();

        // Switches on getProblemType, so a null type reads as empty; a type matching no case
        // leaves every value at its empty or zero default.
        switch (getProblemType()) {
            case "TEMPERATURE_HIGH":
                title = context.getString(R.string.temperature_high);
                summary = context.getString(R.string.temp_high_summary);
                // The array is read twice and must hold at least two entries, or indexing throws
                // ArrayIndexOutOfBoundsException.
                recommendations.put(context.getResources().getStringArray(R.array.temp_high_recommendations)[0], app_device_photo_socket);
                recommendations.put(context.getResources().getStringArray(R.array.temp_high_recommendations)[1], device_photo_ir_hub);

                background = R.drawable.gradient_bg16;
                pictureRes = R.drawable.img_high_temperature;
                image = R.drawable.comfort_image_temp_hot2;
                icon = R.drawable.ic_weather_thermometer;

                break;
            case "TEMPERATURE_LOW":
                title = context.getString(R.string.low_temperature);
                summary = context.getString(R.string.low_temp_summary);
                recommendations.put(context.getResources().getStringArray(R.array.temp_low_recommendations)[0], app_device_photo_socket);
                recommendations.put(context.getResources().getStringArray(R.array.temp_low_recommendations)[1], device_photo_ir_hub);

                background = R.drawable.gradient_bg16;
                pictureRes = R.drawable.img_low_temperature;
                image = R.drawable.device_photo_socket;
                icon = R.drawable.ic_weather_thermometer;

                break;
            case "VOC_HIGH":
                icon = R.drawable.ic_air_organic;
                title = context.getString(R.string.voc_high);
                background = R.drawable.gradient_bg16;
                pictureRes = R.drawable.comfort_image_voc_high;
                image = R.drawable.comfort_image_voc_high2;
                summary = context.getString(R.string.voc_high_summary);
                // Uses the same array as CO2_HIGH, so both types get the same two tip
                // recommendations.
                recommendations.put(context.getResources().getStringArray(R.array.high_co2_recommendations)[0], ic_tip);
                recommendations.put(context.getResources().getStringArray(R.array.high_co2_recommendations)[1], ic_tip);
                break;
            case "CO2_HIGH":
                icon = R.drawable.ic_co2;
                title = context.getString(R.string.high_co2);
                background = R.drawable.gradient_bg16;
                pictureRes = R.drawable.comfort_image_co2_high;
                image = R.drawable.comfort_image_co2_high2;
                summary = context.getString(R.string.high_co2_summary);
                recommendations.put(context.getResources().getStringArray(R.array.high_co2_recommendations)[0], ic_tip);
                recommendations.put(context.getResources().getStringArray(R.array.high_co2_recommendations)[1], ic_tip);
                break;
            case "HUMIDITY_LOW":
                icon = R.drawable.ic_weather_droplet;
                title = context.getString(R.string.humidity_low);
                summary = context.getString(R.string.humidity_low_summary);
                background = R.drawable.gradient_bg16;
                pictureRes = R.drawable.img_low_humidity;
                image = R.drawable.comfort_image_humidity_low2;
                // Only one recommendation here, taken from a single string rather than an array.
                recommendations.put(context.getString(R.string.humidity_low_recommendation), app_device_photo_socket);
                break;
            case "HUMIDITY_HIGH":
                icon = R.drawable.ic_weather_droplet;
                title = context.getString(R.string.humidity_high);
                background = R.drawable.gradient_bg16;
                pictureRes = R.drawable.img_high_humidity;
                image = R.drawable.comfort_image_humidity_high2;
                summary = context.getString(R.string.humidity_high_summary);
                recommendations.put(context.getResources().getStringArray(R.array.humidity_high_recommendations)[0], app_device_photo_socket);
                recommendations.put(context.getResources().getStringArray(R.array.humidity_high_recommendations)[1], device_photo_ir_hub);
                break;
            // SMOKE falls through to FIRE, so both produce the same smoky-room summary.
            case "SMOKE":
            case "FIRE":
                icon = R.drawable.ic_weather_smoke;
                title = context.getString(R.string.smoky_room);
                background = R.drawable.gradient_bg15;
                pictureRes = R.drawable.img_smoke;
                image = R.drawable.comfort_image_smoke2;
                summary = context.getString(R.string.smoky_room_summary);
                recommendations.put(context.getString(R.string.smoky_room_recommendations), R.drawable.device_photo_relay);
                break;
            // Sets only the icon, title and background: the summary stays empty, both pictures
            // stay 0 and there are no recommendations.
            case "GAS":
                icon = R.drawable.ic_device_kind_gas;
                title = context.getString(R.string.warning_gas);
                background = R.drawable.gradient_bg15;
                break;
            // No summary text is set here, so it stays empty even though pictures and
            // recommendations are filled.
            case "LEAK":
                icon = R.drawable.ic_weather_droplet;
                title = context.getString(R.string.leaking_found);
                background = R.drawable.gradient_bg15;
                pictureRes = R.drawable.img_leak_image;
                image = R.drawable.comfort_image_leak2;
                recommendations.put(context.getResources().getStringArray(R.array.leak_recommendations)[0], ic_tip);
                recommendations.put(context.getResources().getStringArray(R.array.leak_recommendations)[1], ic_tip);
                break;
        }
        // pictureRes becomes the first picture and image the second, following the constructor's
        // argument order.
        return new ComfortSummary(title,summary, recommendations, pictureRes, image, icon, background);
    }

}
