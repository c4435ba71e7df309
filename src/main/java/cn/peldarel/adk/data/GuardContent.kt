/*
 * Pairs a numeric option id with its title; both default when omitted.
 */
package cn.peldarel.adk.data

import java.io.Serializable

class GuardContent (
    val optionId: Int = 0,
    val title: String = ""
): Serializable
