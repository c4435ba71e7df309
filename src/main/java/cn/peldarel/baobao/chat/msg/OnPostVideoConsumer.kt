/*
 * Rx consumer that turns a posted-video result into a video message sent through the fragment.
 */
package cn.peldarel.baobao.chat.msg

import cn.peldarel.adk.data.VideoRecord
import cn.peldarel.devlib.callback.BBResult

import cn.peldarel.devlib.json.BBJsonUtil
import io.reactivex.functions.Consumer

internal class OnPostVideoConsumer(private val fragment: MsgFragment) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        handlePostVideoResult(o as BBResult<VideoRecord>)
    }

    fun handlePostVideoResult(result: BBResult<VideoRecord>) {
        // Only code -1 continues; any other result is dropped without sending a message.
        if (result.code != -1) {
            return
        }
        // The payload is serialized to JSON and parsed back, so it becomes a VideoRecord whatever
        // its runtime type was.
        val record = BBJsonUtil.fromJson<VideoRecord>(BBJsonUtil.toJson(result.data!!), VideoRecord::class.java)!!
        if (record.videoPath == null) {
            return
        }
        val msg = fragment.viewModel.createVideoMsg(record.videoPath, record.playTime)
        fragment.sendMessage(msg)
    }
}
