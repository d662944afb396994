/*
 * Runs one chat screen action chosen by the code given at construction: 0 and 1 both open the
 * media picker, and any other value reloads the chat.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Executes a specific UI action in a ChatButtonController context. */
public final class ChatActionRunnable implements Function0<Unit> {
    public final int action;
    public final ChatButtonController chat;

    public ChatActionRunnable(ChatButtonController chatButtonController, int action) {
        this.action = action;
        chat = chatButtonController;
    }

    @Override
    public Unit invoke() {
        return switch (action) {
            case 0 -> {
                chat.fragment.openMediaPicker();
                // Every branch yields Unit, so callers never get a result back from the
                // fragment call.
                yield Unit.INSTANCE;
            }
            case 1 -> {
                chat.fragment.openMediaPicker();
                yield Unit.INSTANCE;
            }
            default -> {
                chat.fragment.reloadChat();
                yield Unit.INSTANCE;
            }
        };
    }
}
