/*
 * Pairs a status code, defaulting to -1, with optional payload data.
 */
package cn.peldarel.devlib.callback

data class BBResult<out T>(val code: Int = -1, val data: T?)
{
    companion object
}
