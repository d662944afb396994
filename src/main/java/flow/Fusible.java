/*
 * Flow that can produce a version of itself with a given buffer capacity and overflow policy.
 */
package flow;

import channels.BufferOverflow;
import flowapi.Flow;

public interface Fusible extends Flow {
    Flow fuse(int capacity, BufferOverflow onBufferOverflow);
}
