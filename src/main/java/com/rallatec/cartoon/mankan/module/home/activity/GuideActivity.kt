/*
 * Shows a full-screen, title-less guide pager whose pages are images listed in a resource array,
 * with one pre-inflated view and one indicator dot per image. The page-change callbacks track
 * whether the last page is shown and whether the user is dragging. Dragging past the last page, or
 * tapping the login button, opens the main screen. On creation it also fetches launch info and
 * caches each returned image. A BindEvent received over EventBus sets a login flag, and the next
 * onResume then opens the main screen and finishes after 500 ms.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter
import com.rallatec.cartoon.mankan.module.login.event.BindEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des:引导页
 */
class GuideActivity : AppCompatActivity() {
    /**
     * Image resource ids, one per page; its size sets the page count, the dot count and which
     * position counts as last.
     */
    internal var mList: MutableList<Int>? = ArrayList()
    /**
     * Views inflated once in onCreate at the same index as mList; the adapter adds and removes
     * these same views instead of creating new ones.
     */
    internal var mViewList: MutableList<View>? = ArrayList()
    private var isLastPage = false
    private var isDragPage = false
    /**
     * Cleared on the first jump so that repeated onPageScrolled calls at offset 0 do not start the
     * main screen again; it is never set back to true.
     */
    private var canJumpPage = true
    private var loginSuccess = false

    /**
     * Handed to HomePresenter and sent ACTION_DESTORY in onDestroy.
     */
    val lifeCyclerSubject: Subject<Int> = PublishSubject.create()

    private var mIndicatorContainer: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_guide_layout)

        preCacheLaunchImg()

        val ta = resources.obtainTypedArray(R.array.guide_img)
        // An array of 3 items runs i over 0..2, adding 3 ids and 3 views; an entry with no
        // resource id adds 0.
        for (i in 0..ta.length() - 1) {
            mList!!.add(ta.getResourceId(i, 0))
            val view = LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_guide_layout, null)
            mViewList!!.add(view)
        }
        ta.recycle()

        val pager = findViewById<View>(R.id.pager) as ViewPager
        mIndicatorContainer = findViewById<View>(R.id.indicator_container) as LinearLayout

        // Needs mList filled and the container found first; it selects child 0, so at least one
        // image is required.
        createIndicator()
        pager.setAdapter(MyAdapter())

        findViewById<SuperTextView>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppMainActivity.actionStart(this@GuideActivity)
            }
        })

        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // Offset 0 while dragging on the last page means the pager cannot move further, as
                // when swiping forward on page 3 of 3.
                if (isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage) {
                    canJumpPage = false
                    AppMainActivity.actionStart(this@GuideActivity)
                }
            }

            override fun onPageSelected(position: Int) {
                // With 3 images only position 2 sets isLastPage.
                isLastPage = position == mList!!.size - 1

                val jumpContaioner = findViewById<LinearLayout>(R.id.jump_container)
                // INVISIBLE rather than GONE keeps the container's layout space.
                jumpContaioner.visibility = if (isLastPage) View.VISIBLE else View.INVISIBLE

                // Clears every dot before marking the selected one, so exactly one dot stays
                // selected.
                for (i in mList!!.indices) {
                    mIndicatorContainer!!.getChildAt(i).isSelected = false
                }
                mIndicatorContainer!!.getChildAt(position).isSelected = true

            }

            override fun onPageScrollStateChanged(state: Int) {
                // 1 is the dragging state; idle (0) and settling (2) clear the flag.
                isDragPage = state == 1
            }
        })
        EventBus.getDefault().register(this)

    }

    /**
     * The back key does nothing on this screen.
     */
    override fun onBackPressed() {
        //不允许返回
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)//反注册EventBus
        // Sent after unregistering, for whatever subscribed to the subject through the presenter.
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY)
    }

    override fun onResume() {
        super.onResume()
        // loginSuccess is set only by handleLoginEvent, so this fires on the resume that follows a
        // successful login event.
        if (loginSuccess) {
            AndroidSchedulers.mainThread().scheduleDirect({
                AppMainActivity.actionStart(this@GuideActivity)
                finish()
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    private fun createIndicator() {
        for (i in mList!!.indices) {
            val indicatorItemView = LayoutInflater.from(this).inflate(R.layout.layout_pager_indicator_item, mIndicatorContainer, false)
            mIndicatorContainer!!.addView(indicatorItemView)
        }
        mIndicatorContainer!!.getChildAt(0).isSelected = true
    }

    fun preCacheLaunchImg() {
        //缓存启动封面
        var presenter = HomePresenter(lifeCyclerSubject)
        presenter.queryLaunchInfo(object : INetCommCallback<List<AdRecommendBean>> {
            override fun onResponse(`object`: List<AdRecommendBean>?) {
                // A null or empty list caches nothing, and onError ignores failures.
                if (!Utils.isEmptyList(`object`)) {
                    for (bean: AdRecommendBean in `object`!!) {
                        BookUtils.cacheCartoonPage(this@GuideActivity, bean.img_url)
                    }
                }
            }

            override fun onError(code: Int, errDesc: String?) {
            }

        })

    }


    inner class MyAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // Reports 0 pages when mList is null.
            return if (mList != null) mList!!.size else 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // The cached view itself is returned as the page key, which isViewFromObject matches
            // by identity.
            val view = mViewList!![position]
            val imageView = view.findViewById<ImageView>(R.id.img)
            imageView.setImageResource(mList!![position])

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same cached view so instantiateItem can add it back later.
            container.removeView(mViewList!![position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleLoginEvent(event: BindEvent) {
        // Only code 1 counts as success; any other code clears the flag.
        loginSuccess = event.code == 1
    }

}
