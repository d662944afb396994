/*
 * Carries Map<String, ? extends StoredEntry> as the type argument of Gson's TypeToken.
 */
package app.targetcache;

import java.util.Map;

public final class TargetMapType extends com.google.gson.reflect.TypeToken<Map<String, ? extends StoredEntry>> {
}
