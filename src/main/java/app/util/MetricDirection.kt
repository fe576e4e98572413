/*
 * Two directions, each whose toString returns its uppercase label.
 */
package app.util

enum class MetricDirection(private val value: String) {
    LowerIsBetter("LOWER_IS_BETTER"), HigherIsBetter("HIGHER_IS_BETTER");

    override fun toString(): String {
        return value
    }
}
