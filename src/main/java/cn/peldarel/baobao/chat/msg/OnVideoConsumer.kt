/*
 * Rx consumer that ignores the result value and refreshes the fragment's message adapter so the
 * list redraws.
 */
package cn.peldarel.baobao.chat.msg

import cn.peldarel.devlib.callback.BBResult

import io.reactivex.functions.Consumer

internal class OnVideoConsumer(private val fragment: MsgFragment) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        handleVideoResult(o as BBResult<Int>)
    }

    fun handleVideoResult(result: BBResult<Int>) {
        fragment.adapter.notifyDataSetChanged()
    }
}
