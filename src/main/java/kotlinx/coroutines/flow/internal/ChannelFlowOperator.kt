package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val d: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    // Changes collecting context upstream to the specified newContext, while collecting in the original context
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) =
        withContextUndispatched(newContext, withUndispatchedContextCollector(collector, coroutineContext)) {
            p(it)
        }

    /**
     * Emits upstream values straight into the collector; every collection path ends up calling
     * this.
     */
    protected abstract suspend fun p(collector: FlowCollector<T>)

    suspend override fun collect(collector: FlowCollector<T>) {
        // The fast paths apply only when no buffer was requested; any explicit capacity always
        // goes through a channel.
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val upstreamContext = currentCoroutineContext()
            val newContext = upstreamContext + context // compute resulting upstream context
            // Equal contexts mean the operator's context adds nothing, so upstream runs right in
            // the caller's coroutine with no channel and no context switch.
            if (newContext == upstreamContext) { // ignoring thread & exception handling
                // #1: upstream context does not influence the way upstream flow is executed, so we can skip channels
                return p(collector)
            }
            // Only non-dispatcher elements differ here, so upstream can run undispatched in
            // newContext on the same thread while values still reach the collector in the original
            // context.
            if (newContext[ContinuationInterceptor] == upstreamContext[ContinuationInterceptor]) {
                // #2: dispatchers are the same, so exception handling machinery is the same, and we can collect directly
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // #3: general case -- through channels
        return super.collect(collector)
    }

    // Slow path when producing elements with a channel
    suspend override fun collectTo(scope: ProducerScope<T>) =
        p(SendingCollector(scope))

    override fun toString(): String = "$d -> ${super.toString()}"
}
