/*
 * Builder of the protobuf message Hello, made by Hello.newBuilder().
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import org.cyberix.iot.protocol.Hello;

public final class HelloBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {

    public HelloBuilder(Hello defaultInstance) {
        super(defaultInstance);
    }
}
