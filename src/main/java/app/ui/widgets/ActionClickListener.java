/*
 * Click listener bound to a PreferencesHolder: on click it runs the holder's optional callback,
 * then calls navigateTo(3) on the holder's navigator.
 */
package app.ui.widgets;

import android.view.View;

import kotlin.jvm.functions.Function0;
import app.navigation.Navigator;
import app.util.PreferencesHolder;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final PreferencesHolder owner;

    public ActionClickListener(PreferencesHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Function0 action;
        // Every kind value takes the same path, so kind does not change what a click does.
        switch (this.kind) {
            case 0:
                // The callback may be null, and navigation still happens then; when present it
                // always runs before navigateTo, so any state it sets is in place when navigation
                // starts.
                action = (Function0) this.owner.callback;
                if (action != null) {
                    action.invoke();
                }
                ((Navigator) this.owner.navigator).navigateTo(3);
                break;
            default:
                action = (Function0) this.owner.callback;
                if (action != null) {
                    action.invoke();
                }
                ((Navigator) this.owner.navigator).navigateTo(3);
                break;
        }
    }
}
