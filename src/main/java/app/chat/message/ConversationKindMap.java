/*
 * Switch table for ConversationKind. PRIVATE maps to case 1 and GROUP to case 2, and any slot not
 * listed stays 0.
 */
package app.chat.message;

public abstract class ConversationKindMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ConversationKind.values().length];
        mapping[ConversationKind.PRIVATE.ordinal()] = 1;
        mapping[ConversationKind.GROUP.ordinal()] = 2;
        $EnumSwitchMapping$0 = mapping;
    }
}
