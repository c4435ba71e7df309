/*
 * Serializable set of four Int guard fields, each defaulting to zero.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class UserGuard(val bolGuard: Int = 0, val guardLevel: Int = 0, val bolYearGuard: Int = 0, val guardLimitDay: Int = 0) :
    Serializable
