/*
 * Starts suspend lambdas at once on the calling thread and finishes scoped coroutines, using
 * kotlinx.coroutines internals that the file-level suppressions allow. Each start function invokes
 * the lambda's compiled form with a completion continuation. A thrown exception resumes it with
 * the failure, a plain return resumes it with the value, and COROUTINE_SUSPENDED leaves resumption
 * to the lambda. The WithContext variants install the context's thread state only around this
 * first synchronous step. The scoped runners turn the block's outcome into the ScopeCoroutine's
 * final state and return a value or COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

@PublishedApi
@Suppress("INVISIBLE_MEMBER")
internal fun <T> (suspend () -> T).startCoroutineWithContext(receiver: Continuation<T>) {
    // probeCoroutineCreated lets debug probes wrap the continuation. The returned continuation is
    // the one resumed below, so any wrapping is kept.
    val completion = probeCoroutineCreated(receiver)
    val result = try {
        val context = receiver.context
        // The context's thread-context elements are set for the current thread, and the previous
        // values are kept in oldValue. The finally block restores them even when invoke throws, so
        // the thread is left as it was after the first suspension or return.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function1<Continuation<T>, Any?>).invoke(completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    // This is an identity check against the marker. Any other result, null included, is the final
    // value and completes the continuation here.
    if (result !== COROUTINE_SUSPENDED) completion.resumeWith(Result.success(result as T))
}

@Suppress("INVISIBLE_MEMBER")
internal fun <R, T> (suspend R.() -> T).startCoroutineWithContextAndReceiver(receiver: R, block: Continuation<T>) {
    val completion = probeCoroutineCreated(block)
    val result = try {
        val context = block.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) completion.resumeWith(Result.success(result as T))
}

@PublishedApi
@Suppress("INVISIBLE_MEMBER")
internal fun <T> (suspend () -> T).startCoroutineDirect(receiver: Continuation<T>) {
    val completion = probeCoroutineCreated(receiver)
    val result = try {
        (this as Function1<Continuation<T>, Any?>).invoke(completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) completion.resumeWith(Result.success(result as T))
}

@Suppress("INVISIBLE_MEMBER")
internal fun <R, T> (suspend R.() -> T).startCoroutineDirectWithReceiver(receiver: R, block: Continuation<T>) {
    val completion = probeCoroutineCreated(block)
    val result = try {
        (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) completion.resumeWith(Result.success(result as T))
}

@PublishedApi
@Suppress("INVISIBLE_MEMBER")
internal fun <T, R> ScopeCoroutine<T>.runScopedCoroutine(r: R, block: suspend R.() -> T): Any? {
    // A failure of the block is turned into a completed-exceptionally state
    return try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(r, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            // makeCompletingOnce moves the scope to completing with result. If children are still
            // active, it returns COMPLETING_WAITING_CHILDREN, so the caller suspends instead of
            // getting a value.
            val state = makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED else {
                if (state is CompletedExceptionally) throw state.cause // rethrow
                state.unboxState() // return resulting value (any type)
            }
        }
    }
}

@PublishedApi
@Suppress("INVISIBLE_MEMBER")
internal fun <T, R> ScopeCoroutine<T>.runTimeoutScopedCoroutine(r: R, block: suspend R.() -> T): Any? {
    // A failure of the block is turned into a completed-exceptionally state
    return try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(r, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED else {
                if (state is CompletedExceptionally) {
                    val cause = state.cause
                    // Only a timeout raised by this very coroutine counts as its own. A
                    // TimeoutCancellationException from another coroutine, such as a nested
                    // timeout, takes the rethrow branch. Example: the block returns 5 just as its
                    // own timeout fires; the final state holds the timeout, but 5 is returned.
                    if (cause is TimeoutCancellationException && cause.coroutine === this) {
                        if (result is CompletedExceptionally) throw result.cause // rethrow the block's own failure
                        result // own timeout: return the block's result
                    } else {
                        throw cause // otherwise -- rethrow
                    }
                } else {
                    state.unboxState() // return resulting value (any type)
                }
            }
        }
    }
}
