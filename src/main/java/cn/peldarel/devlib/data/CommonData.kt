/*
 * Serializable base data whose hasError is true when the attached error's errno is not 200.
 */
package cn.peldarel.devlib.data

import java.io.Serializable

open class CommonData : Serializable {
    var error : ErrorData = ErrorData()

    val hasError: Boolean
        get() {
            if (error == null)
                error = ErrorData()
            return error.errno != 200
        }
}
