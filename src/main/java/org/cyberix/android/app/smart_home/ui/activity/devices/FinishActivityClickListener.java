/*
 * Click listener that finishes the given CompleteVirtualActivity; kind 0 and every other kind do
 * the same thing.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.view.View;

public final class FinishActivityClickListener implements View.OnClickListener {
    /**
     * The kind only selects a switch branch; every branch finishes the activity.
     */
    public final int kind;
    public final CompleteVirtualActivity activity;

    public FinishActivityClickListener(CompleteVirtualActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.finish();

        }
    }
}
