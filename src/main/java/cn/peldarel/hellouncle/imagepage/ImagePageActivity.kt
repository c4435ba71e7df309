/*
 * Hosts an ImagePageFragment that shows one WhisperData and hands that fragment's data back as the
 * activity result on close. `whisper` must already be filled by ARouter injection when onCreate
 * reads it. The fragment gets the whisper through a Bundle under dataExtraKey.
 */
package cn.peldarel.hellouncle.imagepage

import android.databinding.DataBindingUtil
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.ActivityWhisperPageBinding
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/whisperDetail")
class ImagePageActivity : BaseActivity() {
    lateinit var binding: ActivityWhisperPageBinding
    lateinit var fragment: ImagePageFragment

    @JvmField
    var whisper: WhisperData? = WhisperData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_whisper_page)
        // The fragment is created before the null check because finish() reads `fragment`, and an
        // unset lateinit would throw there.
        fragment = ImagePageFragment()
        // A null whisper closes the screen before any fragment is attached. finish() then reads
        // data from the detached fragment.
        if (whisper == null) {
            finish()
            return
        }
        val bundle = Bundle()
        bundle.putSerializable(dataExtraKey, whisper)
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.whisper_frame, fragment).commit()
    }


    override fun finish() {
        val data = fragment.whisperData
        // -1 is Activity.RESULT_OK, and the result carries whatever whisper data the fragment
        // holds at close time.
        finishWithResult(BBResult(-1, data))
        overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_hold_right)
    }

}
