package flow

import channels.OverflowPolicy
import kotlin.coroutines.CoroutineContext
import suspension.ResumeCallback

interface ValueSink

interface ValueStream {
    fun collect(sink: ValueSink, continuation: ResumeCallback): Any?
}

interface FusibleStream : ValueStream {
    fun fuse(context: CoroutineContext, capacity: Int, policy: OverflowPolicy): ValueStream
}

object StreamOperators {
    const val RENDEZVOUS = 0
    const val OPTIONAL = -3

    /** A rendezvous or optional buffer that suspends changes nothing; anything else gets a buffer. */
    fun fuseStream(stream: ValueStream, context: CoroutineContext, capacity: Int, policy: OverflowPolicy): ValueStream =
        if ((capacity == RENDEZVOUS || capacity == OPTIONAL) && policy == OverflowPolicy.SUSPEND) stream
        else BufferedStream(stream, context, capacity, policy)
}

class BufferedStream(
    val upstream: ValueStream,
    context: CoroutineContext,
    capacity: Int,
    policy: OverflowPolicy
) : ValueStream {
    override fun collect(sink: ValueSink, continuation: ResumeCallback): Any? = upstream.collect(sink, continuation)
}
