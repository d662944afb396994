/*
 * Collector that sends each emitted value to a producer's send channel, so a flow can be collected
 * into a channel. If send suspends, the suspended marker is returned; otherwise Unit is returned.
 */
package flow;

import channels.ProducerScope;
import channels.SendChannel;
import kotlin.Unit;
import coroutine.Continuation;
import flowapi.SuspendFunction;
import intrinsics.CoroutineState;

public final class ChannelCollectorAdapter implements SuspendFunction {
    public final SendChannel channel;

    public ChannelCollectorAdapter(ProducerScope channel) {
        this.channel = channel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object o = channel.send(value, continuation);
        if (o == CoroutineState.COROUTINE_SUSPENDED) {
            return o;
        }
        return Unit.INSTANCE;
    }
}
