/*
 * Shows a help screen with six sections about button logic. Each section gets a title from string
 * resources, and all but the last also get a summary. onCreate gives every section header a
 * HelpSectionClickListener built with that section's view. It then reads the optional "valueId"
 * extra, and when the extra names a known mode it clicks that section's header in code, as if the
 * user had tapped it. The back handler only closes the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home_services.R;
import logging.Logger;

public class ButtonLogicHelpActivity extends SmartHomeBaseActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the six section views in screen order. It is assigned in onCreate, so it stays null
     * until then.
     */
    public List<View> helpViews;

    @Override
    public final int provideLayoutRes() {
        return R.layout.activity_button_logic_help;
    }

    @Override
    public final void onServerRestored() {
        Logger.instance.log("onServerAvailable", new Object[0]);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is optional. A missing value becomes an empty string, which falls to the
        // default branch of the switch below, so no section is clicked.
        var todo = getIntent().getStringExtra("valueId");
        if (todo == null) todo = "";

        var view1 = findViewById(R.id.view1);
        ((TextView) view1.findViewById(R.id.helpTitle)).setText(R.string.default_string);
        ((TextView) view1.findViewById(R.id.helpSummary)).setText(R.string.default_summary);

        var view2 = findViewById(R.id.view2);
        ((TextView) view2.findViewById(R.id.helpTitle)).setText(R.string.inverted_string);
        ((TextView) view2.findViewById(R.id.helpSummary)).setText(R.string.inverted_summary);

        var view3 = findViewById(R.id.view3);
        ((TextView) view3.findViewById(R.id.helpTitle)).setText(R.string.button_string);
        ((TextView) view3.findViewById(R.id.helpSummary)).setText(R.string.button_summary);

        var view4 = findViewById(R.id.view4);
        ((TextView) view4.findViewById(R.id.helpTitle)).setText(R.string.virtual_string);
        ((TextView) view4.findViewById(R.id.helpSummary)).setText(R.string.virtual_summary);

        var view5 = findViewById(R.id.view5);
        ((TextView) view5.findViewById(R.id.helpTitle)).setText(R.string.switching);
        ((TextView) view5.findViewById(R.id.helpSummary)).setText(R.string.switching_summary);

        // The sixth section sets only a title, so its summary view keeps whatever the layout gives
        // it.
        var view6 = findViewById(R.id.view6);
        ((TextView) view6.findViewById(R.id.helpTitle)).setText(R.string.inverted_button);

        this.helpViews = Arrays.asList(view1, view2, view3, view4, view5, view6);

        // Listeners must be attached before the switch below, because performClick only runs a
        // listener that is already set on the header.
        for (View view : this.helpViews) {
            view.findViewById(R.id.groupHeader).setOnClickListener(new HelpSectionClickListener(this, view));
        }

        // Matching ignores case through Locale.ROOT, so "Inverted" and "INVERT" both click the
        // second header. Any unknown value clicks nothing.
        switch (todo.toLowerCase(Locale.ROOT)) {
            case "default":
                view1.findViewById(R.id.groupHeader).performClick();
                break;
            case "invert", "inverted":
                view2.findViewById(R.id.groupHeader).performClick();
                break;
            case "button":
                view3.findViewById(R.id.groupHeader).performClick();
                break;
            case "virtual":
                view4.findViewById(R.id.groupHeader).performClick();
                break;
            case "toggle", "switching":
                view5.findViewById(R.id.groupHeader).performClick();
                break;
            case "inverted_button":
                view6.findViewById(R.id.groupHeader).performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen. The View argument is ignored.
     */
    public void onBackToHome(View view) {
        finish();
    }
}
