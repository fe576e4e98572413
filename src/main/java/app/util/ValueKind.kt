/*
 * Two value kinds, numeric and time, with no other members.
 */
package app.util

enum class ValueKind {
    NUMERIC,
    TIME,
}
