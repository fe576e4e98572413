/*
 * Holds one lag event: thread, scene, timings, stack JSON and sampling parameters. Instances are
 * pooled through a per-thread ObjectPool. reset clears every field before reuse, and copy makes a
 * new instance that does not belong to any pool.
 */
package com.tencent.bugly.proguard

import org.json.JSONObject

/**
 * 监控信息
 */



class MonitorInfo : ObjectPool.PoolItem() {
    /**
     * Fields are volatile because they are written and read on different threads, such as the
     * sampler and the main-thread dispatch.
     */
    @Volatile
    var threadId: String = ""
    @Volatile
    var threadName: String = ""
    // 场景
    @Volatile
    var scene: String? = null

    // 记录投递数据
    // 1. 堆栈请求时间
    @Volatile
    var lastStackRequestTime: Long = 0L
    // 2. 实际堆栈记录时间
    @Volatile
    private var cacheRealStackTime: Long = 0
    // 3. 主线程卡顿时间
    @Volatile
    var duration: Long = 0
    // 4. 堆栈日志
    @Volatile
    var stackJson: JSONObject? = null
    // 是否前台
    @Volatile
    var isAppInForeground = false
    // 采集参数
    val lagParam: LagParam = LagParam()
    // 收集堆栈信息的时延
    var collectStackMsgDelayInMs: Long = 0L
    // 收集堆栈信息的耗费
    var collectStackMsgCostInUs: Long = 0L
    // 收集堆栈信息的次数
    var collectStackMsgCount = 0
    // 是否启用了快速堆栈收集
    var quickTraceFlag: Boolean = false

    /**
     * 判断堆栈本身是否过大, 阈值512KB
     */
    fun isStackTooLarge(): Boolean {
        // runCatching turns a failure in toString into false. The limit counts characters, not
        // bytes: 512*1024 = 524288, so a 600000-character stack returns true.
        return kotlin.runCatching {
            val stackJsonStr = stackJson?.toString()
            stackJsonStr?.run {
                val stackMaxSize = 512 * 1024 //512KB
                return@runCatching length > stackMaxSize
            }
            return@runCatching false
        }.getOrDefault(false)

    }

    fun copy(): MonitorInfo {
        val newInfo = MonitorInfo()
        newInfo.threadId = threadId
        newInfo.threadName = threadName
        newInfo.scene = scene
        newInfo.lastStackRequestTime = lastStackRequestTime
        newInfo.cacheRealStackTime = cacheRealStackTime
        newInfo.duration = duration
        // The same JSONObject reference is shared with the original, not deep-copied.
        newInfo.stackJson = stackJson
        newInfo.isAppInForeground = isAppInForeground
        // lagParam is a val, so its values are copied into the new instance's own object.
        newInfo.lagParam.copyFrom(lagParam)
        newInfo.collectStackMsgDelayInMs = collectStackMsgDelayInMs
        newInfo.collectStackMsgCostInUs = collectStackMsgCostInUs
        newInfo.collectStackMsgCount = collectStackMsgCount
        newInfo.quickTraceFlag = quickTraceFlag
        return newInfo
    }

    /**
     * Every field added to the class must also be cleared here, or a reused instance leaks old
     * data.
     */
    override fun reset() {
        threadId = ""
        threadName = ""
        scene = null
        lastStackRequestTime = 0L
        cacheRealStackTime = 0L
        duration = 0L
        stackJson = null
        isAppInForeground = false
        lagParam.reset()
        collectStackMsgDelayInMs = 0L
        collectStackMsgCostInUs = 0L
        collectStackMsgCount = 0
        quickTraceFlag = false
    }

    /**
     * stackJson is left out to keep log lines short.
     */
    override fun toString(): String {
        return "MonitorInfo(" +
            "threadId=$threadId, " +
            "threadName=$threadName, " +
            "scene=$scene, " +
            "lastStackRequestTime=$lastStackRequestTime, " +
            "cacheRealStackTime=$cacheRealStackTime, " +
            "duration=$duration, " +
            "isAppInForeground=$isAppInForeground, " +
            "lagParam=$lagParam, " +
            "collectStackMsgDelayInMs=$collectStackMsgDelayInMs, " +
            "collectStackMsgCostInUs=$collectStackMsgCostInUs, " +
            "collectStackMsgCount=$collectStackMsgCount, " +
            "quickTraceFlag=$quickTraceFlag" +
            ")"
    }

    companion object MonitorInfoPool {
        /**
         * Each thread gets its own pool of capacity 10. enqueue recycles into the calling thread's
         * pool, which may not be the thread that obtained the item.
         */
        private val threadLocalPool = ThreadLocal<ObjectPool>()
        fun getPool(): ObjectPool {
            var pool: ObjectPool? = threadLocalPool.get()
            if (pool == null) {
                pool = ObjectPool(MonitorInfo::class.java, 10)
                threadLocalPool.set(pool)
            }
            return pool
        }
        fun enqueue(monitorInfo: MonitorInfo) {
            getPool().recycle(monitorInfo)
        }
    }
}
