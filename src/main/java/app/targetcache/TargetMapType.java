/*
 * Carries Map<String, ? extends StoredEntry> as the type argument of yc.a_2.
 */
package app.targetcache;

import java.util.Map;

public final class TargetMapType extends com.google.gson.reflect.TypeToken<Map<String, ? extends StoredEntry>> {
}
