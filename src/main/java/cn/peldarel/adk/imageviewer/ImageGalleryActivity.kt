/*
 * Full-screen pager over a list of PhotoWallItemData. Each page is a PhotoImageView that Glide
 * loads from photoUrl. The title shows "current/total", kept in step by a page-change listener.
 * The list and the start index come from fields marked for ARouter injection, and the screen
 * finishes when the list is null or empty.
 */
package cn.peldarel.adk.imageviewer

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.PhotoImageView
import cn.peldarel.adk.data.PhotoWallItemData
import cn.peldarel.adk.databinding.ActivityImageGalleryBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide

/**
 * The pictures of a grid (a whisper's pictures) full screen, one a page, opened at the one tapped
 * (BaseRouter.openImageGallery); the title says which of how many is shown. Without pictures it
 * closes.
 */
@Route(path = "/base/image_gallery")
class ImageGalleryActivity : BaseActivity() {
    @Autowired
    @JvmField
    var data: List<PhotoWallItemData>? = null

    @Autowired
    @JvmField
    var index: Int = 0

    lateinit var binding: ActivityImageGalleryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_gallery)
        // A null list counts as empty.
        val images = data ?: emptyList()
        if (images.isEmpty()) {
            finish()
            // Returns so no adapter is set on a closing screen.
            return
        }
        binding.viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // instantiateItem returns the page view itself, so a page matches its key by identity.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = PhotoImageView(container.context)
                // Glide is tied to this activity, so its loads end with the activity's lifecycle.
                Glide.with(this@ImageGalleryActivity).load(images[position].photoUrl).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // The key is the PhotoImageView added in instantiateItem.
                container.removeView(item as View)
            }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showTitle(position)
        })
        // ViewPager clamps an out-of-range index into 0..count-1, so an index of 9 over 3 images
        // opens the last page.
        binding.viewPager.currentItem = index
        // Selecting the first page changes nothing and fires no onPageSelected, so the title is
        // set here. It uses currentItem, which holds the clamped value.
        showTitle(binding.viewPager.currentItem)
    }

    private fun showTitle(position: Int) {
        // Position 2 of 5 images shows "3/5".
        binding.titleBar.setText("${position + 1}/${binding.viewPager.adapter!!.count}")
    }
}
