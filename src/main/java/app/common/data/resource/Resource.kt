/*
 * Pairs a load status with its data, which may be null in any status.
 */
package app.common.data.resource

enum class Status { SUCCESS, ERROR, LOADING }

/** A loaded value and how its load went. */
class Resource<T>(@JvmField val status: Status, @JvmField val data: T?)
