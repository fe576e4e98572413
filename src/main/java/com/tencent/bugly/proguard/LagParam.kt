package com.tencent.bugly.proguard

/**
 * 卡顿采集参数: lag threshold and sampling period in ms, and vacuum mode.
 */
class LagParam {
    var threshold: Long = 200L
    var samplingPeriod: Long = 52L
    var vacuumMode: Boolean = false

    fun copyFrom(other: LagParam) {
        threshold = other.threshold
        samplingPeriod = other.samplingPeriod
        vacuumMode = other.vacuumMode
    }

    fun reset() {
        copyFrom(LagParam())
    }

    override fun toString(): String =
        "LagParam(threshold=$threshold, samplingPeriod=$samplingPeriod, vacuumMode=$vacuumMode)"
}

/** A plugin's configuration, kept under its name. */
open class PluginConfig(val name: String)

/** Configuration of the looper lag plugin ("looper_stack", id 102). */
class LagPluginConfig(
    val threshold: Long,
    private val samplingPeriod: Long,
    private val vacuumMode: Boolean,
    private val quickTraceRatio: Double
) : PluginConfig("looper_stack") {
    fun getSamplingPeriod(): Long = samplingPeriod

    fun isVacuumMode(): Boolean = vacuumMode

    /** Probability in 0..1 that an observer tries the quick stack provider. */
    fun getQuickTraceRatio(): Double = quickTraceRatio
}

/** Plugin configurations, looked up by name or by plugin id. */
object ConfigManager {
    private val pluginNames = mapOf(102 to "looper_stack")
    private val plugins = HashMap<String, PluginConfig>()

    fun setPluginConfig(config: PluginConfig) {
        plugins[config.name] = config
    }

    fun removePluginConfig(name: String) {
        plugins.remove(name)
    }

    fun getPluginConfig(name: String): PluginConfig? = plugins[name]

    fun getConfigs(): Configs = Configs

    object Configs {
        fun getPlugin(id: Int): PluginEntry = PluginEntry(pluginNames[id]?.let { plugins[it] })
    }

    class PluginEntry(val config: PluginConfig?)
}

/** 功能开关: features are on unless switched off. */
object FeatureSwitch {
    private val disabled = HashSet<Int>()

    fun setEnabled(feature: Int, enabled: Boolean) {
        if (enabled) disabled.remove(feature) else disabled.add(feature)
    }

    fun canCollect(feature: Int): Boolean = feature !in disabled

    fun shouldSample(feature: Int): Boolean = canCollect(feature)
}

class Logger {
    fun i(tag: String, msg: String) {
        android.util.Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }

    companion object {
        val log = Logger()
    }
}
