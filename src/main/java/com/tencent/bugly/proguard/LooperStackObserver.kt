/*
 * Tracks looper message dispatches and samples stacks on demand. At construction it picks a stack
 * collector: the quick one with a configured probability when it is supported, otherwise the
 * default one. For each message, onDispatchStart asks the sampling source whether to sample and
 * begins a sample. onDispatchEnd ends only a sample that was begun. Finished results come back
 * through onAfterStack, which drops them under a debugger or at or below the threshold and posts
 * the rest to the main thread for the callback.
 */
package com.tencent.bugly.proguard

import android.os.Debug
import android.os.Looper

/**
 * looper 消息监听, 按需采集堆栈
 *
 */
class LooperStackObserver(private var lagParam: LagParam) : MonitorListener, StackCallback {
    /**
     * getLooperName throws if it is called before setLooperName.
     */
    private lateinit var looperName: String
    private var looper: Looper? = null
    private var callback: MonitorListener? = null
    private var sampling: StackSampling? = null
    private var stackProvider: StackCollector
    /**
     * Records whether the current message started a sample, so onDispatchEnd does not end a sample
     * that never began.
     */
    private var hasStackSample: Boolean = false

    init {
        var quickStackProvider: StackCollector? =
            null
        val plugin =
            ConfigManager.getConfigs().getPlugin(102).config
        if (plugin is LagPluginConfig) {
            // 按配置的比例尝试使用快速堆栈采集
            if (Math.random() < plugin.getQuickTraceRatio()) {
                // For example, with a quick-trace ratio of 0.3, about 30% of constructed observers
                // try the quick provider.
                quickStackProvider =
                    createStackProvider()
                if (quickStackProvider != null) {
                    Logger.log.d(TAG, "getStackProvider, QuickStackProvider")
                }
            }
        }
        // 不可用时使用默认实现
        stackProvider = quickStackProvider ?: DefaultStackProvider()
        // Overwritten at each onDispatchStart, so this value matters only for an end event that
        // arrives without a prior start.
        hasStackSample = true
    }

    fun getLagParam(): LagParam {
        return lagParam
    }

    fun getLooperName(): String {
        return looperName
    }

    fun getLooper(): Looper? {
        return looper
    }

    fun getStackProvider(): StackCollector {
        return stackProvider
    }

    fun setLooperName(name: String) {
        looperName = name
    }

    fun setLooper(looper: Looper?) {
        this.looper = looper
    }

    fun setCallback(callback: MonitorListener?) {
        this.callback = callback
    }

    fun setSampling(sampling: StackSampling?) {
        this.sampling = sampling
    }

    override fun onAfterStack(info: MonitorInfo?) {
        if (Debug.isDebuggerConnected()) {
            // 调试模式, 不上报
            Logger.log.d(TAG, "onAfterStack, in debugger mode.")
            return
        }
        if (info != null && info.duration > lagParam.threshold) {
            MainThreadHandler.post(
                Runnable {
                    callback?.onAfterStack(info)
                }
            )
        }
    }

    override fun onDispatchStart(msg: String, nowTime: Long) {
        //判断当前是否允许抓堆栈
        hasStackSample = sampling?.isEnabled() ?: false
        // A null sampling source counts as disabled.
        if (hasStackSample) {
            stackProvider.beginSample() //开始采集堆栈
        }
    }

    //消息处理结束
    override fun onDispatchEnd(msg: String, cost: Long, nowTime: Long) {
        //结束本次堆栈采集
        if (hasStackSample) {
            // The cost and time are passed through to the provider, which builds the result later
            // delivered to onAfterStack.
            stackProvider.endSample(cost, nowTime)
        }
        // The next onDispatchStart recomputes this value before it is used.
        hasStackSample = true
    }

    private fun createStackProvider(): StackCollector? {
        // The provider is always constructed, but it is returned only when the device supports
        // quick stacks.
        val provider = QuickStackProvider()
        return if (QuickStackProvider.isSupported()) provider else null
    }

    companion object {
        private const val TAG = "RMonitor_looper_Observer"
    }
}
