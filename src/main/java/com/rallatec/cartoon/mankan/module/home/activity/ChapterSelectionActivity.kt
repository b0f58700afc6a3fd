/*
 * Shows the chapters of one book passed in the launching intent, lets the user pick chapters, and
 * reacts to the result of a download pre-check. start puts the BookInfo into the intent, and
 * onCreate reads it back, builds the ChapterSelectionVM and binds it to the layout. onCreate then
 * asks the VM to load chapters and user info and starts the download service. The activity stays
 * registered on EventBus from onCreate to onDestroy, so bindingDownload receives DownloadPreMsg
 * results on the main thread and routes them to the download screen, the charge page or a toast.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.dl7.recycler.divider.GridDivider
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.databinding.ActivityChapterSelectionBinding
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.book.download.DownloadBookService
import com.rallatec.cartoon.mankan.module.book.download.DownloadPreMsg
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChapterSelectionActivity : BaseActivityK() {

    companion object {

        const val KEY_BOOK = "book"

        fun start(activity: AppCompatActivity, bookInfo: BookInfo) {
            val intent = Intent(activity, ChapterSelectionActivity::class.java)
            intent.putExtra(KEY_BOOK, bookInfo)
            activity.startActivity(intent)
        }
    }


    private lateinit var chapterSelectionVM: ChapterSelectionVM
    private lateinit var binding: ActivityChapterSelectionBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chapter_selection)
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.back)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The extra must be present, because getParcelableExtra's result is assigned to a non-null
        // BookInfo.
        var bookInfo: BookInfo = intent.getParcelableExtra(KEY_BOOK)
        chapterSelectionVM = ChapterSelectionVM(this, bookInfo)
        binding.vm = chapterSelectionVM
        initTitleBar()
        binding.titleBar.mMiddText.text = bookInfo.book_title
        chapterSelectionVM.loadChapters()

        chapterSelectionVM.loadUserInfo()
        // Registration here is paired with unregister in onDestroy, so bindingDownload only
        // receives events while the activity exists.
        EventBus.getDefault().register(this)
        // The cover view is shown only when night mode is on and hidden otherwise.
        binding.cover?.visibility = if (SettingManager.getInstance().isNightMode) View.VISIBLE else View.GONE

        // The divider spacings are converted from dp to pixels, so the gaps scale with screen
        // density.
        binding.recycleView.addItemDecoration(GridDivider(DisplayUtils.dip2px(this, 21), DisplayUtils.dip2px(this, 14), 3, true))
        DownloadBookService.actionStart(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Moves the title bar down by the status bar height so that it is not drawn under the status
     * bar.
     */
    fun initTitleBar() {
        val statusBarHeight = DisplayUtils.getStatusBarHeight(this)
        // The cast requires the title bar's parent to be a LinearLayout, because any other params
        // type throws here.
        val params = binding.titleBar?.layoutParams as LinearLayout.LayoutParams
        params.topMargin = statusBarHeight
        binding.titleBar.layoutParams = params
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindingDownload(downloadPreMsg: DownloadPreMsg) {
        // The loading indicator is closed before any branch runs, whatever result code arrives.
        dismissLoading()
        when (downloadPreMsg.code) {
            // Code 0 lets the VM open the download screen, and any code other than 0 or 70100
            // shows the message's desc.
            0 -> chapterSelectionVM.toDownloadActivity()
            // 70100 sends the user to the charge page
            70100 -> ChargeActivity.actionStart(this)
            else -> ToastUtil.showMessage(this, downloadPreMsg.desc)
        }
        Log.i("test", "downloadPreMsg ${downloadPreMsg.code} ; ${downloadPreMsg.desc}")
    }
}
