/*
 * Represents one sampled stack frame, reused through a pool of capacity 50. set fills a frame for
 * a new stack and reset clears it before it goes back to the pool.
 */
package com.tencent.bugly.proguard

/**
 * Title: 代表一帧堆栈
 *
 */
class StackFrame : ObjectPool.PoolItem() {
    var stackIndex: Int = 0
    /**
     * set starts this at 1.
     */
    var useCount: Int = 0
    var stackTrace: Array<StackTraceElement>? = null
    var startTime: Long = 0L
    var lastStartTime: Long = 0L

    /**
     * Both timestamps are set to the current wall-clock time.
     */
    fun set(index: Int, stackTrace: Array<StackTraceElement>) {
        this.stackIndex = index
        startTime = System.currentTimeMillis()
        lastStartTime = startTime
        this.useCount = 1
        this.stackTrace = stackTrace
    }

    override fun reset() {
        this.startTime = 0L
        this.lastStartTime = 0L
        this.useCount = 0
        this.stackIndex = 0
        this.stackTrace = null
    }

    companion object StackFramePool {
        private val poolProvider =
            StackFramePoolProvider(StackFrame::class.java, 50)

        fun recycle(stackFrame: StackFrame) {
            val pool: ObjectPool = poolProvider.pool
            pool.recycle(stackFrame)
        }
        /**
         * May return null, hence the nullable cast.
         */
        fun obtain(): StackFrame? {
            val pool: ObjectPool = poolProvider.pool
            return pool.obtain(StackFrame::class.java) as StackFrame?
        }
    }
}
