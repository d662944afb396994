/*
 * A channel event that carries a message payload.
 */
package app.dispatch4;

public interface Message extends ChannelEvent {
}
