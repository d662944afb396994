/*
 * Gathers the settings for a TariffInfoFragment; callers set the public fields after construction
 * and then call show. show copies the text, badge colors and button flags into a Bundle under
 * fixed keys and passes it to setArguments. It sets the submit callback on the fragment and calls
 * show with the stored fragmentManager and the tag TariffInfoBottomSheet.
 */
package app.payment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TariffInfoBuilder {
    public final FragmentManager fragmentManager;

    public String title;

    public String description;

    public String badgeTitle;

    public int badgeStartColor;
    public int badgeEndColor;

    public String submitButtonText;

    public boolean showBorderlessButton;

    public Function0<Unit> onSubmit;

    public TariffInfoBuilder(FragmentManager fragmentManager) {
        // Both badge colors default to -16777216, which as an Android ARGB color int is opaque
        // black. The borderless button stays visible unless a caller turns it off.
        this.badgeStartColor = -16777216;
        this.badgeEndColor = -16777216;
        this.showBorderlessButton = true;

        this.fragmentManager = fragmentManager;
    }

    public static void show(TariffInfoBuilder tariffInfoBuilder) {

        String title = tariffInfoBuilder.title;
        String description = tariffInfoBuilder.description;
        String badgeTitle = tariffInfoBuilder.badgeTitle;
        int badgeStartColor = tariffInfoBuilder.badgeStartColor;
        int badgeEndColor = tariffInfoBuilder.badgeEndColor;
        String submitButtonText = tariffInfoBuilder.submitButtonText;
        boolean showBorderlessButton = tariffInfoBuilder.showBorderlessButton;
        TariffInfoFragment tariffInfoFragment = new TariffInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("badgeTitle", badgeTitle);
        bundle.putInt("badgeStartColor", badgeStartColor);
        bundle.putInt("badgeEndColor", badgeEndColor);
        bundle.putString("submitButtonText", submitButtonText);
        // The borderless text is always null and the submit button is always shown, because the
        // builder has no fields for them.
        bundle.putString("borderlessButtonText", null);
        bundle.putBoolean("showSubmitButton", true);
        bundle.putBoolean("showBorderlessButton", showBorderlessButton);
        tariffInfoFragment.setArguments(bundle);
        // onSubmit is set as a field rather than put in the Bundle, so it is not among the
        // arguments given to setArguments.
        tariffInfoFragment.setSubmitAction(tariffInfoBuilder.onSubmit);
        tariffInfoFragment.show(tariffInfoBuilder.fragmentManager, "TariffInfoBottomSheet");
    }
}
