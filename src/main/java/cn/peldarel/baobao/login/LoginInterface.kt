/*
 * Callbacks through which a login screen reports option choices, cancellation, login clicks and
 * completion.
 */
package cn.peldarel.baobao.login

interface LoginInterface{
    fun onOptionSelected(sinaType: Int)
    fun onCancel()
    fun onLoginClick()
    fun onFinish()
}
