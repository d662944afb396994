/*
 * Turns a status string into a NetworkState and falls back to UNKNOWN.
 */
package api.connection;

public final class SessionStateParser {
    public static NetworkState parse(String setting) {
        if (setting != null) {
            // The hash picks a case and equals confirms it, so matching is exact and
            // case-sensitive: "Online" fails equals and ends as UNKNOWN.
            switch (setting.hashCode()) {
                case -1548612125:
                    if (setting.equals("offline")) return NetworkState.OFFLINE;
                    break;
                case -1012222381:
                    if (setting.equals("online")) return NetworkState.ONLINE;
                    break;
                case 109522647:
                    if (setting.equals("sleep")) return NetworkState.SLEEP;
                    break;
            }
        }
        // Reached for null, for unmatched text, and for any string whose hash matches a case but
        // whose equals check fails.
        return NetworkState.UNKNOWN;
    }
}
