/*
 * Runs a suspending block directly on the calling thread and hands its outcome on, either to a
 * completion continuation or to a ScopeCoroutine. Each method compares the block's return value by
 * identity with ja.b_2.d(); only a different value, or a thrown exception, is passed on right
 * away.
 */
package app.coroutines

import ia.d_2
import ia.g_2
import kotlin.coroutines.jvm.internal.DebugProbesKt
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.ThreadContextKt
import pa.l_2
import pa.p_2
import ya.x1
import ya.x_2

object CoroutineStarter {
    // Runs the block in the caller's thread until it first suspends, then lets the completion take over
    @JvmStatic
    fun <T> startCoroutine(block: l_2<d_2<T>, Any?>, completion: d_2<T>) {
        val actualCompletion: d_2<T> = DebugProbesKt.a(completion)
        val value: Any? = try {
            val context: g_2 = completion.context
            // The value returned by ThreadContextKt.c is handed back to ThreadContextKt.a in the
            // finally block, so that call runs whether block returns or throws.
            val oldState = ThreadContextKt.c(context, null)
            try {
                block(actualCompletion)
            } finally {
                ThreadContextKt.a(context, oldState)
            }
        } catch (e: Throwable) {
            // A throwable from the block is wrapped and delivered through resumeWith instead of
            // reaching the caller, and the early return skips the identity check below.
            actualCompletion.resumeWith(ea.l_2.a(ea.m_2.a(e)))
            return
        }
        if (value !== ja.b_2.d()) {
            actualCompletion.resumeWith(ea.l_2.a(value))
        }
    }

    @JvmStatic
    fun <R, T> startCoroutineWithReceiver(
        block: p_2<R, d_2<T>, Any?>,
        receiver: R,
        completion: d_2<T>
    ) {
        val actualCompletion: d_2<T> = DebugProbesKt.a(completion)
        val value: Any? = try {
            val context: g_2 = completion.context
            val oldState = ThreadContextKt.c(context, null)
            try {
                block(receiver, actualCompletion)
            } finally {
                ThreadContextKt.a(context, oldState)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(ea.l_2.a(ea.m_2.a(e)))
            return
        }
        if (value !== ja.b_2.d()) {
            actualCompletion.resumeWith(ea.l_2.a(value))
        }
    }

    @JvmStatic
    fun <T, R> runUndispatched(
        z: ScopeCoroutine<T>,
        receiver: R,
        block: p_2<R, d_2<T>, Any?>
    ): Any? {
        val result: Any? = try {
            block(receiver, z)
        } catch (e: Throwable) {
            x_2(e)
        }
        return when {
            result === ja.b_2.d() -> ja.b_2.d()
            else -> {
                // A non-marker result goes through z.V, and the state it returns picks one of the
                // three exits below.
                val state = z.V(result)
                when {
                    state === x1.b -> ja.b_2.d()
                    state is x_2 -> throw state.a
                    else -> x1.h(state)
                }
            }
        }
    }
}
