package com.tencent.bugly.proguard

/**
 * 监控基类: a monitor with a name, a start and a stop, and the status of its last start.
 */
abstract class BaseMonitor {
    /**
     * Status of the last start: 0 started, 1 the feature switch forbids collection, 2 start failed;
     * -1 before any start and after a stop.
     */
    var status: Int = -1
        private set

    abstract fun getMonitorName(): String

    abstract fun start()

    abstract fun stop()

    protected fun updateStatus(status: Int) {
        this.status = status
        Logger.log.i(TAG, "${getMonitorName()} status $status")
    }

    protected fun notifyStop() {
        status = -1
        Logger.log.i(TAG, "${getMonitorName()} stopped")
    }

    companion object {
        private const val TAG = "RMonitor_base"
    }
}

/** Tells an observer whether stacks may be sampled at this message. */
interface StackSampling {
    fun isEnabled(): Boolean
}

/** Receives a finished lag record. */
interface MonitorListener {
    fun onAfterStack(info: MonitorInfo?)
}

/** Start and end of each message that a looper dispatches. */
interface StackCallback {
    fun onDispatchStart(msg: String, nowTime: Long)

    fun onDispatchEnd(msg: String, cost: Long, nowTime: Long)
}

/** Samples the stack of the attached thread between [beginSample] and [endSample]. */
interface StackCollector {
    fun attach(thread: Thread, lagParam: LagParam, callback: MonitorListener)

    fun stop()

    fun beginSample()

    fun endSample(cost: Long, nowTime: Long)
}
