/*
 * Thin wrappers that route feature switches and plugin lookups to FeatureSwitch and ConfigManager,
 * all keyed to feature 102 or a plugin name.
 */
package com.tencent.bugly.proguard

/**
 * 监控配置
 */
object MonitorConfig {
    /**
     * 功能开关是否允许采集
     */
    fun isFeatureEnabled(feature: Int): Boolean {
        return FeatureSwitch.canCollect(feature)
    }

    /**
     * 获取插件配置, 出错时返回null
     */
    fun getPlugin(pluginName: String): PluginConfig? {
        // Any exception from the lookup becomes null, and callers then use defaults.
        return kotlin.runCatching {
            ConfigManager.getPluginConfig(
                pluginName
            )
        }.getOrNull()
    }

    /**
     * 堆栈采样是否可以进行
     */
    fun isLooperEnabled(): Boolean {
        return FeatureSwitch.shouldSample(102)
    }
}
