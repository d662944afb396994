/*
 * Enumerates three modes, Singleton, Factory and Scoped, with a cached Kotlin entries list.
 */
package scope;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EditorMode {
	Singleton,
	Factory,
	Scoped;

	private static final EnumEntries<EditorMode> ENTRIES = EnumEntriesKt.enumEntries(values());

	EditorMode() {
	}
}
