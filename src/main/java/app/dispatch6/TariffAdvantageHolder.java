/*
 * Builds an IconRowBinding by looking up an icon and a text view inside the item view, throwing if
 * either one is absent.
 */
package app.dispatch6;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.ui.binding.IconRowBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;

public final class TariffAdvantageHolder extends RecyclerView.ViewHolder {
    public final IconRowBinding binding;

    public TariffAdvantageHolder(View itemView) {
        super(itemView);
        // id of the view currently looked up, reported if it is missing
        int id = R.id.tariffAdvantageIcon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(itemView, R.id.tariffAdvantageIcon);
        // id moves on to the text view only after the icon is found, so the error names the first
        // missing view, e.g. the icon id when both are absent.
        if (icon != null) {
            id = R.id.tariffAdvantageText;
            TextView text = (TextView) ViewBindings.findChildViewById(itemView, R.id.tariffAdvantageText);
            if (text != null) {
                this.binding = new IconRowBinding((LinearLayout) itemView, icon, text, 0);
                return;
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into a readable
        // name for the exception message.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
