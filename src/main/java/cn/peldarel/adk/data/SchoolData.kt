/*
 * Serializable value holding one school name, an entry in SchoolList.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class SchoolData(var schoolName: String) : Serializable
