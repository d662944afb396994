/*
 * Reads a string extra from the intent that started ChooseDeviceClassActivity: type 0 reads
 * "controller_id" and any other type reads "node_id".
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.functions.Function0;

public final class ChooseDeviceExtraSupplier implements Function0 {

    public final int type;
    public final ChooseDeviceClassActivity activity;

    public ChooseDeviceExtraSupplier(ChooseDeviceClassActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Activity activity = this.activity;
        switch (type) {
            case 0: {
                Intent intent = activity.getIntent();
                String extra = intent.getStringExtra("controller_id");
                // A missing extra becomes an empty string, so callers never receive null and
                // cannot tell an absent extra from an empty one.
                if (extra == null) {
                    extra = "";
                }
                return extra;
            }
            default: {
                Intent intent = activity.getIntent();
                String extra = intent.getStringExtra("node_id");
                if (extra == null) {
                    extra = "";
                }
                return extra;
            }
        }
    }
}
