/*
 * Opens the stored URL in a browser through AppUtils, using the context it was given. Each click
 * reuses the same context and URL.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.content.Context;
import android.view.View;

import browser.BrowserUtils;

public final class UrlClickListener implements View.OnClickListener {
    public final int type;
    public final Context context;
    public final String url;

    public UrlClickListener(Context context, String url, int type) {
        this.type = type;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // Type only chooses the branch; 0 and every other value open the same URL.
        switch (type) {
            case 0:
                BrowserUtils.openUrlInBrowser(context, url);
                return;
            default:
                BrowserUtils.openUrlInBrowser(context, url);
                return;
        }
    }
}
