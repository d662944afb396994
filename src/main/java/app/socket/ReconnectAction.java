/*
 * Three outcomes ReconnectPolicy can choose for a closed socket.
 */
package app.socket;

public enum ReconnectAction {
   REFRESH_TOKEN,
   RECONNECT,
   IGNORE;
}
