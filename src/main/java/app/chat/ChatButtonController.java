/*
 * Shows or hides the support chat header button, running a transition over the body layout when
 * the visibility really changes. It also holds the chat fragment that action callbacks such as
 * ChatActionRunnable call into, and stores supportState and issueStatus for the screen.
 */
package app.chat;

import android.view.View;
import android.widget.LinearLayout;

import org.cyberix.android.iotapi.entity.support.ETicketStatus;
import org.cyberix.android.app.smart_home_services.databinding.FragmentSupportChatBinding;
import app.ui.widgets.TwoButtonDialog;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment;
import org.cyberix.android.designapi.CyberixIconButton;

/**
 * Holds the support chat screen state and toggles the chat button with a transition.
 */
public final class ChatButtonController {
    public TwoButtonDialog supportState;
    public ETicketStatus issueStatus;
    public final FragmentSupportChatBinding binding;
    public final SupportChatFragment fragment;

    public ChatButtonController(FragmentSupportChatBinding binding, SupportChatFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    public final void setChatButtonVisible(boolean isVisible) {
        FragmentSupportChatBinding binding = this.binding;
        final View viewById = binding.sendMessage;
        // Visibility 0 is View.VISIBLE, so z3 is true only while the button is shown; INVISIBLE
        // and GONE both count as hidden.
        final boolean z3 = viewById.getVisibility() == 0;
        if (isVisible == z3) {
            // Returning here means no transition is started when the requested visibility already
            // holds.
            return;
        }
        TransitionSet autoTransition = new TransitionSet();
        autoTransition.addTransition(new ChangeBounds());
        final Transition visibility = new Fade();
        // The header view is excluded from the fade before the fade is added to the set.
        visibility.excludeTarget(viewById, true);
        autoTransition.addTransition(visibility);
        autoTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        autoTransition.setDuration(150L);
        final LinearLayout linearLayout = binding.inputContainer;
        // The body layout and the configured transition go to beginDelayedTransition before the
        // visibility is changed, so the change comes after this call.
        TransitionManager.beginDelayedTransition(linearLayout, autoTransition);
        // 0 and 8 are View.VISIBLE and View.GONE, so hiding frees the button's space instead of
        // leaving a gap.
        viewById.setVisibility(isVisible ? 0 : 8);
    }

    /**
     * Shows the error state in place of the loading progress, or hides it again.
     */
    public final void showError(boolean isError) {
        binding.chatErrorState.setVisibility(isError ? View.VISIBLE : View.GONE);
        if (isError) {
            binding.loadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ticket's title in the toolbar, which reloadChat hid until it arrived.
     */
    public final void showTitle(String title) {
        binding.customToolbar.title.setText(title);
        binding.customToolbar.title.setVisibility(View.VISIBLE);
    }
}
