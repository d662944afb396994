/*
 * Operations keyed by Channel: resolve Tokens, apply Tokens, and release the channel.
 */
package api.connection;

public interface ChannelController {
    Tokens resolve(Channel channel);

    void apply(Channel channel, Tokens tokens);

    void release(Channel channel);
}
