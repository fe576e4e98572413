/*
 * Detects long looper messages by sampling stacks. LooperRegistry installs one logging printer per
 * looper and turns its dispatch and finish lines into start and end calls, with the cost in ms, on
 * every registered StackCallback. DefaultStackProvider, attached to a thread, samples that thread
 * on one shared daemon scheduler between beginSample and endSample. It then packs the distinct
 * stacks into a pooled MonitorInfo for its MonitorListener. MonitorInfoDispatcher passes records
 * to listener lambdas.
 */
package com.tencent.bugly.proguard

import android.os.Handler
import android.os.Looper
import android.util.Printer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Samples the attached thread's stack every sampling period while a message runs; at the end of the
 * message it reports a [MonitorInfo] with the message's duration and the distinct stacks seen.
 */
class DefaultStackProvider : StackCollector {
    private var thread: Thread? = null
    private var lagParam = LagParam()
    private var callback: MonitorListener? = null
    /**
     * Guarded by its own monitor: the sampler thread appends to it while endSample reads and
     * clears it on the caller's thread.
     */
    private val frames = ArrayList<StackFrame>()
    private var task: ScheduledFuture<*>? = null
    private var beginTime = 0L

    override fun attach(thread: Thread, lagParam: LagParam, callback: MonitorListener) {
        this.thread = thread
        this.lagParam = lagParam
        this.callback = callback
    }

    override fun stop() {
        task?.cancel(false)
        task = null
        thread = null
        callback = null
    }

    override fun beginSample() {
        // Before attach or after stop there is no thread, so no sampling is scheduled.
        val target = thread ?: return
        beginTime = System.currentTimeMillis()
        // scheduleAtFixedRate throws on a period of 0 or less, hence the floor of 1 ms. With the
        // default 52 ms, the first sample comes 52 ms after the start and then one follows every
        // 52 ms.
        val period = lagParam.samplingPeriod.coerceAtLeast(1L)
        // A previous task is replaced without being cancelled, so each beginSample relies on a
        // matching endSample first.
        task = sampler.scheduleAtFixedRate({ sample(target) }, period, period, TimeUnit.MILLISECONDS)
    }

    private fun sample(target: Thread) {
        val trace = target.stackTrace
        synchronized(frames) {
            val last = frames.lastOrNull()
            // Only the newest frame is compared. Samples A, A, B, A give three frames: A (seen
            // twice in a row), B, then A again.
            if (last != null && last.stackTrace.contentEquals(trace)) {
                last.useCount++
                last.lastStartTime = System.currentTimeMillis()
            } else {
                // Frames come from StackFrame's pool when it has one. The index is the frame's
                // position in the list.
                val frame = StackFrame.obtain() ?: StackFrame()
                frame.set(frames.size, trace)
                frames.add(frame)
            }
        }
    }

    override fun endSample(cost: Long, nowTime: Long) {
        // cancel(false) lets a sample already running finish, and the frames lock keeps it from
        // overlapping the read below.
        task?.cancel(false)
        task = null
        // Without an attached thread, no record is made and the frames stay in the list.
        val target = thread ?: return
        val info = MonitorInfo.getPool().obtain(MonitorInfo::class.java) as MonitorInfo? ?: MonitorInfo()
        info.threadId = target.id.toString()
        info.threadName = target.name
        // The start time is the wall clock at beginSample, while duration is the cost passed in by
        // the caller.
        info.lastStackRequestTime = beginTime
        info.duration = cost
        // Values are copied, so later changes to this provider's LagParam leave the record as it
        // is.
        info.lagParam.copyFrom(lagParam)
        synchronized(frames) {
            info.collectStackMsgCount = frames.size
            // Each frame becomes an object with index, count, start, last and its frames as
            // strings; a null stackTrace gives an empty array.
            info.stackJson = JSONObject().put("thread", target.name).put("stacks", JSONArray().apply {
                for (frame in frames) {
                    put(JSONObject().put("index", frame.stackIndex).put("count", frame.useCount)
                        .put("start", frame.startTime).put("last", frame.lastStartTime)
                        .put("frames", JSONArray(frame.stackTrace.orEmpty().map { it.toString() })))
                    // Each frame goes back to the pool right after being written, so nothing may
                    // keep a reference to it. The clear below empties the list for the next
                    // message.
                    StackFrame.recycle(frame)
                }
            })
            frames.clear()
        }
        // The listener runs on the thread that called endSample.
        callback?.onAfterStack(info)
    }

    companion object {
        /**
         * One daemon thread samples for every instance: it never keeps the JVM alive, and a slow
         * sample delays all the others.
         */
        private val sampler = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "looper_stack_sampler").apply { isDaemon = true }
        }
    }
}

/** A fast native stack provider, which this build does not have: it is never supported. */
class QuickStackProvider : StackCollector {
    /**
     * Every method is empty, so attaching and sampling here yield no records.
     */
    override fun attach(thread: Thread, lagParam: LagParam, callback: MonitorListener) {}

    override fun stop() {}

    override fun beginSample() {}

    override fun endSample(cost: Long, nowTime: Long) {}

    companion object {
        @JvmStatic
        fun isSupported(): Boolean = false
    }
}

/**
 * Hooks observers into a looper's message logging: ">>>>> Dispatching" starts a message and
 * "<<<<< Finished" ends it.
 */
object LooperRegistry {
    private val printers = HashMap<Looper, DispatchPrinter>()

    @Synchronized
    fun register(looper: Looper, observer: StackCallback) {
        // The first observer of a looper installs the printer, replacing any message logging set
        // earlier; later observers share it.
        val printer = printers.getOrPut(looper) { DispatchPrinter().also { looper.setMessageLogging(it) } }
        printer.observers.add(observer)
    }

    @Synchronized
    fun unregister(looper: Looper, observer: StackCallback) {
        val printer = printers[looper] ?: return
        printer.observers.remove(observer)
        // When the last observer leaves, logging is switched off and the entry dropped, so a later
        // register installs a fresh printer.
        if (printer.observers.isEmpty()) {
            looper.setMessageLogging(null)
            printers.remove(looper)
        }
    }

    private class DispatchPrinter : Printer {
        /**
         * Copy-on-write lets observers be added or removed while the looper thread is iterating.
         */
        val observers = java.util.concurrent.CopyOnWriteArrayList<StackCallback>()
        private var startTime = 0L

        override fun println(x: String) {
            // Monotonic milliseconds: a dispatch at 1000 and a finish at 1250 give a cost of 250,
            // whatever the wall clock does.
            val now = System.nanoTime() / 1_000_000
            if (x.startsWith(">>>>> Dispatching")) {
                startTime = now
                observers.forEach { it.onDispatchStart(x, now) }
            } else if (x.startsWith("<<<<< Finished")) {
                observers.forEach { it.onDispatchEnd(x, now - startTime, now) }
            }
        }
    }
}

object MainThreadHandler {
    /**
     * Created on the first post and bound to the main looper, whichever thread posts.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(r: Runnable) {
        handler.post(r)
    }
}

/** Hands each lag record to the listeners that report it. */
object MonitorInfoDispatcher {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<(MonitorInfo) -> Unit>()

    fun addListener(listener: (MonitorInfo) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (MonitorInfo) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Logs the record, then calls the listeners in the order they were added, on the dispatching
     * thread.
     */
    fun dispatch(info: MonitorInfo) {
        Logger.log.i("RMonitor_looper_Dispatcher", "lag: $info")
        listeners.forEach { it(info) }
    }
}
