/*
 * Builder of the protobuf message Goodby, made by Goodby.newBuilder().
 */
package builders;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import org.cyberix.iot.protocol.Goodby;

public final class GoodbyBuilder extends GeneratedMessageLite.Builder<Goodby, GoodbyBuilder> implements MessageLiteOrBuilder {

    public GoodbyBuilder(Goodby defaultInstance) {
        super(defaultInstance);
    }
}
