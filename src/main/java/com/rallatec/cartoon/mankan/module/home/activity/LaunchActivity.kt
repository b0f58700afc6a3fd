/*
 * Shows a full-screen pager of launch ads fetched through HomePresenter, then hands off to
 * AppMainActivity. onCreate sets up the adapter and queries the launch info. An empty result or an
 * error goes straight to the main activity. One ad gets a skip label driven by a timed countdown
 * that forwards on completion. Several ads get page dots instead, and swiping past the last page
 * forwards. Tapping an image routes its url with request code 0, and onActivityResult then
 * continues to the main activity.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import cn.jpush.android.api.JPushInterface

import com.umeng.analytics.MobclickAgent
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class LaunchActivity : AppCompatActivity() {

    /**
     * The adapter's setList writes mList, which the page listener, createIndicator and image taps
     * all read.
     */
    private var mAdapter: MyAdapter? = null
    // 当前是否停留在最后一页
    private var isLastPage = false
    private var mSkip: SuperTextView? = null
    private var mIndicatorContainer: LinearLayout? = null
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING, so only a finger drag counts as
     * swiping past the end.
     */
    private var isDragPage = false
    /**
     * Cleared before the first jump, so repeated onPageScrolled calls during the same drag cannot
     * start AppMainActivity more than once.
     */
    private var canJumpPage = true
    /**
     * Starts empty, so getCount is 0 until setList replaces it with the fetched list.
     */
    internal var mList: MutableList<AdRecommendBean>? = ArrayList()
    private var mDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_launch_layout)
        // The cover view is visible only in night mode.
        findViewById<View>(R.id.cover).visibility = if(SettingManager.getInstance().isNightMode) View.VISIBLE else View.GONE
        val viewPager = findViewById<View>(R.id.pager) as ViewPager
        mSkip = findViewById<View>(R.id.skip) as SuperTextView

        // The presenter gets lifeCyclerSubject, which onDestroy signals.
        val presenter = HomePresenter(lifeCyclerSubject)
        mAdapter = MyAdapter()
        viewPager.setAdapter(mAdapter)
        presenter.queryLaunchInfo(object : INetCommCallback<List<AdRecommendBean>>{
            override fun onResponse(t: List<AdRecommendBean>?) {
                // The list is handed to the adapter before the empty check, so the pager reflects
                // the response either way.
                mAdapter!!.setList(t as MutableList<AdRecommendBean>?)
                if (t == null || Utils.isEmptyList(t)) {
                    finish()
                    AppMainActivity.actionStart(this@LaunchActivity)
                } else {
                    createIndicator()
                    // A single ad shows the skip label and starts the timer. With several ads the
                    // label is hidden, and leaving relies on swiping past the last page.
                    if (t.size == 1) {
                        mSkip!!.visibility = View.VISIBLE
                        countDown()
                    } else {
                        mSkip!!.visibility = View.GONE
                    }
                }
            }

            override fun onError(code: Int, errDesc: String?) {
                finish()
                AppMainActivity.actionStart(this@LaunchActivity)
            }

        })

        mSkip!!.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                Utils.dispose(mDisposable)
                AppMainActivity.actionStart(this@LaunchActivity)
                finish()
            }
        })
        mIndicatorContainer = findViewById<View>(R.id.indicator_container) as LinearLayout
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The last page has no neighbour, so a drag there keeps the offset at 0 pixels.
                // That combination marks a swipe past the end. The size check excludes the
                // single-ad case, which uses the countdown.
                if (isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage && mList!!.size > 1) {
                    canJumpPage = false
                    AppMainActivity.actionStart(this@LaunchActivity)
                    finish()
                }
            }

            override fun onPageSelected(position: Int) {
                // For example, with 3 ads, position 2 sets this true.
                isLastPage = position == mList!!.size - 1

                // This assumes the container holds one child per item, as createIndicator builds
                // it. All dots are cleared first, then the current one is selected.
                for(i in 0 until mList!!.size) {
                    val viewGroup = mIndicatorContainer!!.getChildAt(i)
                    viewGroup.isSelected = false
                }
                val viewGroup = mIndicatorContainer!!.getChildAt(position)
                viewGroup.isSelected = true
            }

            override fun onPageScrollStateChanged(position: Int) {
                isDragPage = position == ViewPager.SCROLL_STATE_DRAGGING
            }

        })
    }

    private fun createIndicator() {
        // No dots are built for zero or one ad.
        if (mList!!.size <= 1) {
            return
        }

        val context = this@LaunchActivity
        val padding = DisplayUtils.dip2px(context, 11f)
        for(i in 0 until mList!!.size) {
            val imageView = ImageView(context)
            val viewGroup = LinearLayout(context)
            imageView.setImageResource(R.drawable.indicator_bg)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The first dot has no left margin. Every later dot is separated by 11dp converted to
            // pixels.
            if (i == 0) {
                layoutParams.leftMargin = 0
            } else if (i <= mList!!.size - 1) {
                layoutParams.leftMargin = padding
            }
            viewGroup.addView(imageView, layoutParams)
            mIndicatorContainer!!.addView(viewGroup)
        }

        // The pager starts on page 0 without calling onPageSelected, so the first dot is marked
        // here.
        val viewGroup = mIndicatorContainer!!.getChildAt(0)
        viewGroup.isSelected = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the countdown keeps its completion from starting the main activity after this
        // screen is gone.
        Utils.dispose(mDisposable)
        // This completes any stream wrapped by asyncRequest, through takeUntil.
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is what image taps pass to UrlRouter, so returning from a routed page
        // continues to the main activity.
        if (requestCode == 0) {
            AppMainActivity.actionStart(this)
            finish()
        }
    }

    /**
     * intervalRange(0, 4, 0, 1s) emits 0, 1, 2 and 3 one second apart, starting at once. It
     * completes right after the last value, so the forward happens about three seconds after the
     * start.
     */
    fun countDown() {
        var count : Long = 4
        var start : Long = 0   // 设置初始值
        var initialDelay : Long = 0   // 设置延迟时间
        var period : Long = 1   // 设置步长
        var unit = TimeUnit.SECONDS    // 单位

        mDisposable = Flowable
            .intervalRange(start, count, initialDelay, period, unit)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object: Consumer<Long>{
                override fun accept(l: Long) {
                    // The label counts down from l=0 showing 3 to l=3 showing 0.
                    val num = (3 - l).toInt()
                    mSkip!!.text = "$num 跳过"
                }

            })
            .doOnComplete(object : Action{
                override fun run() {
                    AppMainActivity.actionStart(this@LaunchActivity)
                    finish()
                }

            })
            .subscribe()
    }

    override fun onResume() {
        super.onResume()
        // Push and analytics session tracking are paired with the calls in onPause.
        JPushInterface.onResume(this)
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
        MobclickAgent.onPause(this)
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun onBackPressed() {
        // super finishes this activity before the main activity is started.
        super.onBackPressed()
        AppMainActivity.actionStart(this)
    }

    /**
     * The only value sent is ACTION_DESTORY, from onDestroy.
     */
    protected val lifeCyclerSubject: Subject<Int> = PublishSubject.create()

    /**
     * The returned transformer subscribes on the io scheduler and delivers on the main thread. Any
     * emission of lifeCyclerSubject ends the stream.
     */
    fun <T> asyncRequest(): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T>{
            override fun apply(upstream: Observable<T>): Observable<T> {
                return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(lifeCyclerSubject)
            }

        }
    }

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, LaunchActivity::class.java)
            context.startActivity(intent)
        }
    }

    inner class MyAdapter : PagerAdapter() {
        /**
         * notifyDataSetChanged makes the pager re-query getCount and build pages for the new list.
         */
        fun setList(list: MutableList<AdRecommendBean>?) {
            mList = list
            notifyDataSetChanged()
        }

        private fun getImageView(url: String, position: Int) : ImageView {
            val imageView = ImageView(this@LaunchActivity)
            imageView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // In the single-ad case the countdown is cancelled, so it does not forward
                    // while the routed page is open.
                    if (mList!!.size == 1) {
                        Utils.dispose(mDisposable)
                    }
                    // Request code 0 makes onActivityResult move on to the main activity when the
                    // routed page returns.
                    UrlRouter.from(this@LaunchActivity)
                        .requestCode(0)
                        .jump(mList!![position].url);
                }

            })
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideImageLoader.load(url, imageView, GlideImageLoader.getEmptyConfig())
            return imageView
        }

        override fun getCount(): Int {
            return if(mList != null) mList!!.size else 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The key returned by instantiateItem is the ImageView itself, so identity comparison
            // is enough.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imgUrl = mList!![position].img_url
            val imageView = getImageView(imgUrl, position)
            container.addView(imageView)
            return imageView
        }

        /**
         * The object passed in is the ImageView added in instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

}
