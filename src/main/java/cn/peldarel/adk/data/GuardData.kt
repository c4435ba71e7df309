/*
 * Carries a single guard count, defaulting to zero, as serializable data.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class GuardData (var guardNum : Int = 0): Serializable
