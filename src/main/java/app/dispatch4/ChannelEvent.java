/*
 * An event sent through the alert channel: an availability payload or a plain message.
 */
package app.dispatch4;

public interface ChannelEvent {
}
