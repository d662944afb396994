/*
 * View binding of fragment_wifi_setup_intro, the Wi-Fi device intro step: help button, hint text,
 * device picture, the "indicator blinks" button and the title. The last constructor argument is the
 * layout's kind, kept for the caller's form.
 */
package binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton help;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final ImageView image;
    @NonNull
    public final CyberixButton indicatorBlink;
    @NonNull
    public final TextView title;
    public final int kind;

    public ToolbarBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton help, @NonNull TextView hintText,
            @NonNull ImageView image, @NonNull CyberixButton indicatorBlink, @NonNull TextView title, int kind) {
        this.rootView = rootView;
        this.help = help;
        this.hintText = hintText;
        this.image = image;
        this.indicatorBlink = indicatorBlink;
        this.title = title;
        this.kind = kind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
