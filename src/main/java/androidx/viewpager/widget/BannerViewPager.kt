/*
 * Builds an endlessly cycling image banner from a ViewPager2 and a row of dot indicators. The
 * adapter reports Int.MAX_VALUE pages and maps each position onto an entity by modulo. setData
 * swaps the list on the pager's UI-thread queue, rebuilds the dots and jumps to the start of an
 * entity-sized block near the middle, so swiping works in both directions. A page-change callback
 * repaints the dots on selection and, once a scroll settles outside that block, jumps without
 * animation to the same entity inside it. Taps on a page open the entity's link through a browser
 * or SimpleRouter, depending on its type.
 */
package androidx.viewpager.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.ixrodex.R
import com.ixrodex.redirect.SimpleRouter
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.openBrowser
import com.infrastructure.common.logger.printInfo
import com.infrastructure.ext.load
import com.infrastructure.widget.dsl.dimen

class BannerViewPager(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Internal so that AutoScrollerOnResumeConsumer in this package can check the entity count
     * before advancing.
     */
    internal val mEntities = arrayListOf<ImageEntity>()

    private val mAdapter = BannerAdapter()

    /**
     * First pager position of the middle block; a multiple of the entity count once set, and -1
     * until setData receives a non-empty list.
     */
    private var mStartPosition = -1

    /**
     * Last position of the middle block, mStartPosition + size - 1; e.g. 5 entities give
     * 1073741820..1073741824.
     */
    private var mEndPosition = -1

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    init {
        inflate(R.layout.common_banner_viewpager, true)

        // 双向滚动时候处理滚动位移
        findViewById<ViewPager2>(R.id.banner_viewpager_image).registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // 滚动空闲且超出中间区间时，跳回中间区间的对应页
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        val count = findViewById<ViewPager2>(R.id.banner_viewpager_image).currentItem
                        if (mEntities.isNotEmpty() && count !in mStartPosition..mEndPosition) {
                            // Because mStartPosition is a multiple of the size, adding count %
                            // size lands on the same entity; e.g. size 5, count 1073741826 gives 1
                            // and jumps to 1073741821.
                            findViewById<ViewPager2>(R.id.banner_viewpager_image).setCurrentItem(mStartPosition + count % mEntities.size, false)
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                val dotsLayout = findViewById<LinearLayout>(R.id.banner_viewpager_dots)
                for (i in 0 until dotsLayout.childCount) {
                    val view = dotsLayout.getChildAt(i)
                    // Dot i is selected when it equals the page position reduced modulo the entity
                    // count.
                    val index = position % mEntities.size
                    if (view is ImageView) {
                        if (i == index) {
                            view.load(R.drawable.banner_viewpager_selected)
                        } else {
                            view.load(R.drawable.banner_viewpager_unselected)
                        }
                    }
                }
            }
        })
        // Attached after the callback is registered, so the first page selection also repaints the
        // dots.
        findViewById<ViewPager2>(R.id.banner_viewpager_image).adapter = mAdapter
    }

    /** 设置数据 */
    fun setData(entities: List<ImageEntity>) {
        // The whole update runs later on the UI thread, so the list, the dots and the adapter
        // change together.
        findViewById<ViewPager2>(R.id.banner_viewpager_image).post {
            mEntities.clear()
            mEntities.addAll(entities)
            // Dots are built from mEntities, so the list must be replaced first.
            generateDots()
            // Notified before the jump so the pager already sees Int.MAX_VALUE items when
            // setCurrentItem runs.
            mAdapter.notifyDataSetChanged()
            if (mEntities.isEmpty()) {
                // An empty list leaves the old block bounds and the current item untouched.
                return@post
            }
            // 从中间位置开始，使两个方向都能滚动
            mStartPosition = Int.MAX_VALUE / 2
            // Rounds down to a multiple of the size so the block starts on entity 0; e.g.
            // 1073741823 with 5 entities loses 3 and becomes 1073741820.
            mStartPosition -= mStartPosition % mEntities.size
            mEndPosition = mStartPosition + mEntities.size - 1
            findViewById<ViewPager2>(R.id.banner_viewpager_image).setCurrentItem(mStartPosition, false)
            // A single image cannot be swiped; several can again.
            findViewById<ViewPager2>(R.id.banner_viewpager_image).isUserInputEnabled = mEntities.size >= 2
        }
    }

    /**
     * Rebuilds one dot per entity; the selected one is taken from the pager's current item at the
     * moment of the call.
     */
    private fun generateDots() {
        findViewById<LinearLayout>(R.id.banner_viewpager_dots).removeAllViews()
        findViewById<LinearLayout>(R.id.banner_viewpager_dots).gone(mEntities.size <= 1)
        mEntities.indices.forEach {
            val image = ImageView(context)
            val layoutParams = LinearLayout.LayoutParams(context.dimen(R.dimen.dp_6), context.dimen(R.dimen.dp_6))
            image.layoutParams = layoutParams
            // Margin only between dots, so the last one adds no trailing space.
            if (it != mEntities.size - 1) {
                layoutParams.marginEnd = context.dimen(R.dimen.dp_6)
            }
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            if (findViewById<ViewPager2>(R.id.banner_viewpager_image).currentItem % mEntities.size == it) {
                image.load(R.drawable.banner_viewpager_selected)
            } else {
                image.load(R.drawable.banner_viewpager_unselected)
            }
            findViewById<LinearLayout>(R.id.banner_viewpager_dots).addView(image)
        }
    }

    /** 自动滚动 */
    fun autoScroller(lifecycleOwner: LifecycleOwner) {
        // Registers an AutoScrollerLifecycleObserver built from this banner and the owner with the
        // owner's lifecycle; calling again adds another observer.
        val autoScrollerLifecycleObserver = AutoScrollerLifecycleObserver(this, lifecycleOwner)
        lifecycleOwner.lifecycle.addObserver(autoScrollerLifecycleObserver)
    }

    private inner class BannerAdapter : RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val imageView = ImageView(context)
            imageView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return ViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Guards the modulo below against division by zero while no entities are set.
            if (mEntities.size == 0) {
                return
            }

            val index = position % mEntities.size
            // getOrNull yields null for an out-of-range index, and the holder then binds with no
            // entity.
            holder.bindImageView(mEntities.getOrNull(index))
        }

        // 近似无限的条目数，用于循环滚动
        override fun getItemCount(): Int {
            // Positions are mapped onto entities by modulo, so the pager can move in either
            // direction from the middle. Without entities there is no page to move to.
            return if (mEntities.isEmpty()) 0 else Int.MAX_VALUE
        }

        inner class ViewHolder(private val mImageView: ImageView) : RecyclerView.ViewHolder(mImageView) {
            fun bindImageView(imageEntity: ImageEntity?) {
                mImageView.contentDescription = imageEntity?.contentDescription
                // The click target is fixed at bind time, so each recycled holder re-registers it
                // for its current entity.
                mImageView.onClick {
                    val activity = context as BasicActivity?
                    if (activity != null) {
                        // A blank deep link or one that is just "#" makes the tap do nothing.
                        if (imageEntity?.deepLink?.trim().isNullOrEmpty() || imageEntity?.deepLink?.trim() == "#") {
                            // 不作处理 防崩溃
                        } else if (imageEntity?.type == "external_url") {
                            // Entities typed "external_url" open in a browser; every other type is
                            // handed to SimpleRouter.
                            activity.openBrowser(imageEntity.deepLink)
                        } else {
                            SimpleRouter.analysisUrl(activity, imageEntity?.deepLink!!)
                        }
                    }
                }
                mImageView.measuredHeight.printInfo()
                mImageView.load(imageEntity?.imageLink)
            }
        }
    }

    /**
     * Parcelable image item; every field defaults to an empty string.
     */
    class ImageEntity(var deepLink: String = "", var type: String = "", var imageLink: String = "", var contentDescription: String = ""): Parcelable {
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written in the order deepLink, type, imageLink, contentDescription, which
            // createFromParcel must read back in the same sequence.
            parcel.writeString(deepLink)
            parcel.writeString(type)
            parcel.writeString(imageLink)
            parcel.writeString(contentDescription)
        }
        class Creator : Parcelable.Creator<ImageEntity> {
            override fun createFromParcel(source: Parcel): ImageEntity {
                // Reads the four strings in the order writeToParcel wrote them.
                return ImageEntity(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)
            }
            override fun newArray(size: Int): Array<ImageEntity?> {
                return arrayOfNulls(size)
            }
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ImageEntity> = Creator()
        }
    }
}
