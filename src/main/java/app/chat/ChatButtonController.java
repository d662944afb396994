/*
 * Shows or hides the support chat header button, running a transition over the body layout when
 * the visibility really changes. It also holds the chat fragment that action callbacks such as
 * ChatActionRunnable call into, and stores supportState and issueStatus for the screen.
 */
package app.chat;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.iotapi.entity.support.ETicketStatus;
import app.ui.binding.ScreenBinding;
import app.ui.widgets.TwoButtonDialog;

import e5.b1_2;
import e5.f1_2;
import e5.h1_2;
import e5.u1_2;

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * Holds the support chat screen state and toggles the chat button with a transition.
 */
public final class ChatButtonController {
    public TwoButtonDialog supportState;
    public ETicketStatus issueStatus;
    public final ScreenBinding binding;
    public final SupportChatFragment fragment;

    public ChatButtonController(ScreenBinding binding, SupportChatFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    public final void setChatButtonVisible(boolean isVisible) {
        ScreenBinding binding = this.binding;
        final View viewById = (CyberixIconButton) binding.headerView;
        // Visibility 0 is View.VISIBLE, so z3 is true only while the button is shown; INVISIBLE
        // and GONE both count as hidden.
        final boolean z3 = viewById.getVisibility() == 0;
        if (isVisible == z3) {
            // Returning here means no transition is started when the requested visibility already
            // holds.
            return;
        }
        h1_2 autoTransition = new h1_2();
        autoTransition.V(new e5.x_2());
        final b1_2 visibility = new e5.h();
        // The second child's j field is passed through u1_2.a together with the header view before
        // the child is added to the set.
        visibility.j =
                u1_2.a(viewById, visibility.j);
        autoTransition.V(visibility);
        autoTransition.Z(0);
        autoTransition.X(150L);
        final LinearLayout linearLayout = (LinearLayout) binding.bodyView;
        // f1_2.a receives the body layout and the configured transition before the visibility is
        // changed, so the change comes after this call.
        f1_2.a(linearLayout, autoTransition);
        // 0 and 8 are View.VISIBLE and View.GONE, so hiding frees the button's space instead of
        // leaving a gap.
        viewById.setVisibility(isVisible ? 0 : 8);
    }
}
