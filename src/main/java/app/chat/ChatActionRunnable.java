/*
 * Runs one chat screen action chosen by the code given at construction: 0 and 1 both open the
 * media picker, and any other value reloads the chat.
 */
package app.chat;

/** Executes a specific UI action in a ChatButtonController context. */
public final class ChatActionRunnable implements xg.a_2 {
    public final int action;
    public final ChatButtonController chat;

    public ChatActionRunnable(ChatButtonController chatButtonController, int action) {
        this.action = action;
        chat = chatButtonController;
    }

    @Override
    public Object invoke() {
        return switch (action) {
            case 0 -> {
                chat.fragment.openMediaPicker();
                // Every branch yields jg.o_2.a, so callers never get a result back from the
                // fragment call.
                yield jg.o_2.a;
            }
            case 1 -> {
                chat.fragment.openMediaPicker();
                yield jg.o_2.a;
            }
            default -> {
                chat.fragment.reloadChat();
                yield jg.o_2.a;
            }
        };
    }
}
