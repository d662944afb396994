/*
 * Constant key groups for push payloads: a set of notification keys for membership checks and a
 * list of link keys that keeps "link" before "url". The class is abstract and declares no
 * instances.
 */
package push.commands;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public abstract class PushPayloadKeys {

    public static final Set<String> notificationKeys = SetsKt.setOf(
        "type",
        "clickaction",
        "click_action",
        "title",
        "message"
    );

    public static final List<String> linkKeys = CollectionsKt.listOf(
        "link",
        "url"
    );
}
