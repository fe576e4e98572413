/*
 * Runs main-thread lag monitoring. start checks feature 102, loads thresholds from the plugin
 * config or falls back to defaults, and builds a LooperStackObserver bound to the main looper. It
 * attaches the observer's stack provider to the main thread and registers the observer with
 * LooperRegistry. The observer then calls back into this monitor in two roles: as StackSampling it
 * asks isEnabled before each message, and as MonitorListener it passes finished results to
 * onAfterStack, which forwards them to MonitorInfoDispatcher. stop reverses the registration and
 * drops the observer.
 */
package com.tencent.bugly.proguard

import android.os.Looper

/**
 * 卡顿监控
 *
 */
class LooperMonitor : BaseMonitor(), StackSampling, MonitorListener {

    /**
     * Moves from STATE_IDLE to STATE_START only, under the lock in start; stop leaves it
     * unchanged, so after a restart isEnabled depends only on the looper switch.
     */
    private var state: Int = STATE_IDLE

    /**
     * One instance reused across starts and overwritten on each start; the observer holds this
     * same object, so its threshold check reads these values.
     */
    private var lagParam: LagParam = LagParam()

    /**
     * Guards against a second start; stop clears it so start can run again.
     */
    private var started = false
    private var observer: LooperStackObserver? = null

    override fun getMonitorName(): String {
        return PLUGIN_NAME
    }

    override fun isEnabled(): Boolean {
        // The observer calls this at each message dispatch start to decide whether to sample that
        // message.
        return state == STATE_START && MonitorConfig.isLooperEnabled()
    }

    override fun start() {
        // This is checked before the started guard. A disabled feature therefore stops a running
        // monitor and reports status 1.
        val canCollect = MonitorConfig.isFeatureEnabled(102)
        if (!canCollect) {
            Logger.log.i(TAG, "start, can not collect")
            if (started) stop()
            updateStatus(1)
            return
        }
        if (started) {
            Logger.log.i(TAG, "has started yet.")
            return
        }

        //初始化采集参数
        val plugin = MonitorConfig.getPlugin(PLUGIN_NAME)
        // getPlugin yields null on any error, so a failed lookup takes the default branch.
        if (plugin is LagPluginConfig) {
            lagParam.threshold = plugin.threshold
            lagParam.samplingPeriod = plugin.getSamplingPeriod()
            lagParam.vacuumMode = plugin.isVacuumMode()

        } else {
            // Defaults are a threshold of 200 and a sampling period of 52, with vacuum mode off.
            lagParam.threshold = DEFAULT_LOOPER_THRESHOLD
            lagParam.samplingPeriod = DEFAULT_LOOPER_SAMPLING_PERIOD
            lagParam.vacuumMode = DEFAULT_LOOPER_VACUUM_MODE
        }
        Logger.log.d(TAG, "start lagParam: $lagParam")
        val mObserver = LooperStackObserver(lagParam)
        observer = mObserver
        val mLooper = Looper.getMainLooper()
        // The looper must be set before registration, because getLooper is read back just below to
        // register it.
        mObserver.setLooper(mLooper)
        val mName = mLooper.thread.name
        mObserver.setLooperName(mName)
        mObserver.setCallback(this)
        val mStackProvider = mObserver.getStackProvider()
        // The provider samples the main thread using the same LagParam the observer filters with.
        mStackProvider.attach(mLooper.thread, mObserver.getLagParam(), mObserver)
        mObserver.setSampling(this)

        val mLooper1 = mObserver.getLooper()
        if (mLooper1 != null) {
            // stop unregisters with the same looper and observer pair.
            LooperRegistry.register(mLooper1, mObserver)
        }
        Logger.log.i("RMonitor_looper_Observer", "prepare, looperName[${mObserver.getLooperName()}]")

        started = observer != null
        if (started) {
            updateStatus(0)
        } else {
            updateStatus(2)
        }

        // Locking keeps the state change to a single idle-to-start step even if start runs
        // concurrently.
        synchronized(this) {
            if (state == STATE_IDLE) {
                state = STATE_START
            }
        }
    }

    override fun stop() {
        Logger.log.i(TAG, "stop")
        val mObserver = observer
        if (mObserver != null) {
            val mLooper = mObserver.getLooper()
            if (mLooper != null) {
                // This runs before setLooper(null), because unregistering needs the looper that is
                // still stored.
                LooperRegistry.unregister(mLooper, mObserver)
            }
            mObserver.setLooper(null)
            mObserver.getStackProvider().stop()
            Logger.log.i("RMonitor_looper_Observer", "stop, looperName[${mObserver.getLooperName()}]")
        }
        observer = null
        started = false

        // notifyStop runs even when no observer existed.
        notifyStop()
    }

    companion object {
        internal const val TAG = "RMonitor_looper_Monitor"
        private const val DEFAULT_LOOPER_THRESHOLD = 200L
        private const val DEFAULT_LOOPER_SAMPLING_PERIOD = 52L
        private const val DEFAULT_LOOPER_VACUUM_MODE = false

        private const val PLUGIN_NAME = "looper_stack"

        private const val STATE_IDLE = 0
        private const val STATE_START = 2
    }

    //---------------------------------- 监控管理 ----------------------------------
    override fun onAfterStack(info: MonitorInfo?) {
        // Null results are dropped; non-null ones arrive on the main thread through the observer's
        // post.
        info?.run {
            MonitorInfoDispatcher.dispatch(info)
        }
    }
}
