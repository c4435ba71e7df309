/*
 * Holds an error number, defaulting to 200, and two message strings.
 */
package cn.peldarel.devlib.data

data class ErrorData(
        val errno: Int = 200,
        val errmsg: String = "",
        val usermsg: String = "")
