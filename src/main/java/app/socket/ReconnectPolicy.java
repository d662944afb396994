/*
 * Maps a socket close code, reason and clean flag to a ReconnectAction, reading a handshake HTTP
 * status from the reason when the code is 1002.
 */
package app.socket;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ReconnectPolicy {
   /**
    * Used with find(), so this text may appear anywhere in the reason; the status must be exactly
    * three digits.
    */
   public static final Pattern INVALID_STATUS_PATTERN = Pattern.compile("Invalid status code received: (\\d{3})");

   // Decides how to react to a closed socket from its close code and reason.
   public static ReconnectAction resolveAction(String reason, int code, boolean clean) {
      // Code 1000 with clean false gives IGNORE; with clean true it skips this branch and ends as
      // RECONNECT, as does -1.
      if (code <= 1000 && code != -1 && !clean) {
         return ReconnectAction.IGNORE;
      } else if (code == 1011) {
         return ReconnectAction.REFRESH_TOKEN;
      } else if (code != 1002) {
         return ReconnectAction.RECONNECT;
      } else {
         // The reason may carry the HTTP status of a failed handshake; 401/403 mean the token must be refreshed.
         Integer statusCode = null;
         if (reason != null) {
            Matcher matcher = INVALID_STATUS_PATTERN.matcher(reason);
            if (matcher.find()) {
               statusCode = Integer.valueOf(matcher.group(1));
            }
         }

         if (statusCode == null) {
            return ReconnectAction.REFRESH_TOKEN;
         } else if (statusCode != 401 && statusCode != 403) {
            return ReconnectAction.RECONNECT;
         } else {
            return ReconnectAction.REFRESH_TOKEN;
         }
      }
   }
}
