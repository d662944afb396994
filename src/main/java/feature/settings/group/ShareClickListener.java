/*
 * Click listener for sharing house access, with both paths reading shareUrl from the owning
 * ShareHouseFragment. Index 0 offers the share link through a system chooser. Any other index
 * copies the link to the clipboard and, on older platform levels, confirms with a snackbar.
 */
package feature.settings.group;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.app.smart_home_services.R;

import res.ThreadLocalHolder;

import app.common.snackbar.AppUtils;

import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

public final class ShareClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ShareHouseFragment owner;

    public ShareClickListener(ShareHouseFragment shareHouseFragment, int i) {
        this.caseIndex = i;
        this.owner = shareHouseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShareHouseFragment shareHouseFragment = this.owner;
        switch (this.caseIndex) {
            case 0:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", shareHouseFragment.I(R.string.link_house_access) + "\n" + shareHouseFragment.shareUrl);
                // Wrapping the intent in a chooser lists the apps that handle ACTION_SEND for
                // text/plain rather than going straight to a default one.
                shareHouseFragment.z0(Intent.createChooser(intent, ""));
                return;
            default:
                // Only the URL is copied, without the descriptive text used when sharing.
                Object systemService = shareHouseFragment.C().getSystemService("clipboard");
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("label", shareHouseFragment.shareUrl));
                // The snackbar is shown only when SDK_INT is 32 or lower; on later levels the copy
                // happens without one.
                if (Build.VERSION.SDK_INT <= 32) {
                    LinearLayout linearLayout = (LinearLayout) shareHouseFragment.binding.rootLayout;
                    String message = shareHouseFragment.I(R.string.success);
                    Resources resources = shareHouseFragment.G();
                    ThreadLocal threadLocal = ThreadLocalHolder.threadLocal;
                    AppUtils.makeSnackbar(linearLayout, message, -1, resources.getDrawable(R.drawable.ic_symbol_circle_check, null), Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, null, true).D();
                    return;
                }
                return;
        }
    }
}
