/*
 * View binding of layout_cyberix_edittext_input_with_addon: the plain input's views plus the addon
 * block (text and right icon) after the field.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Same views as the plain input binding under the same ids, plus the addon block. The two classes
 * share no type, so code that handles both must treat them apart.
 */
public final class LayoutEltexEdittextInputWithAddonBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView headerTextView;
    @NonNull
    public final LinearLayout linearLayoutEditText;
    @NonNull
    public final ImageView leftIconView;
    @NonNull
    public final TextView prefixText;
    @NonNull
    public final EditText editTextArea;
    @NonNull
    public final CyberixSpinner rightSpinner;
    @NonNull
    public final ImageButton rightIconView;
    @NonNull
    public final LinearLayout viewsUnderInput;
    @NonNull
    public final ImageView descriptionIcon;
    @NonNull
    public final TextView description;
    @NonNull
    public final LinearLayout layoutSign;
    @NonNull
    public final TextView currentNumberSign;
    @NonNull
    public final TextView slash;
    @NonNull
    public final TextView maxNumberSign;
    @NonNull
    public final LinearLayout linearLayoutAddon;
    @NonNull
    public final TextView addonText;
    @NonNull
    public final ImageView addonRightIcon;

    /**
     * The root is cast to LinearLayout, so the view passed in must be this layout's root. All
     * lookups are by id anywhere below it and run once.
     */
    private LayoutEltexEdittextInputWithAddonBinding(@NonNull View view) {
        rootView = (LinearLayout) view;
        headerTextView = view.findViewById(R.id.headerTextView);
        linearLayoutEditText = view.findViewById(R.id.linearLayoutEditText);
        leftIconView = view.findViewById(R.id.leftIconView);
        prefixText = view.findViewById(R.id.prefixText);
        editTextArea = view.findViewById(R.id.editTextArea);
        rightSpinner = view.findViewById(R.id.rightSpinner);
        rightIconView = view.findViewById(R.id.rightIconView);
        // The views from here down to maxNumberSign match the plain input's row below the field:
        // description icon and text, then the sign counter.
        viewsUnderInput = view.findViewById(R.id.viewsUnderInput);
        descriptionIcon = view.findViewById(R.id.descriptionIcon);
        description = view.findViewById(R.id.description);
        layoutSign = view.findViewById(R.id.layoutSign);
        currentNumberSign = view.findViewById(R.id.currentNumberSign);
        slash = view.findViewById(R.id.slash);
        maxNumberSign = view.findViewById(R.id.maxNumberSign);
        // The addon container and its text and right icon are the only views this layout adds.
        // They are found under the same root as the rest.
        linearLayoutAddon = view.findViewById(R.id.linearLayoutAddon);
        addonText = view.findViewById(R.id.addonText);
        // addonRightIcon is a plain ImageView, not an ImageButton like rightIconView.
        addonRightIcon = view.findViewById(R.id.addonRightIcon);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEltexEdittextInputWithAddonBinding bind(@NonNull View view) {
        // Wraps the given view as it is, with no inflating; the caller owns the inflated layout
        // and decides where it is attached.
        return new LayoutEltexEdittextInputWithAddonBinding(view);
    }
}
