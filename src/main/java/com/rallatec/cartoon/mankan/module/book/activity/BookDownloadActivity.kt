/*
 * Shows the downloaded content of one book, opened through start with the book passed as a
 * parcelable "book" extra. onCreate binds the layout to a BookDownloadVM built from that book,
 * registers with EventBus and starts DownloadBookService. The delete button in the title bar flips
 * the view model's edit mode, and updateDelButton picks the matching icon. Content reloads on
 * every resume and after each DeleteResult event, and a LifeCycle event is posted at create,
 * resume, pause and destroy.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.databinding.ActivityBookDownloadBinding
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.book.bean.LifeCycle
import com.rallatec.cartoon.mankan.module.book.download.DeleteResult
import com.rallatec.cartoon.mankan.module.book.download.DownloadBookService
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//下载详情页
class BookDownloadActivity : BaseActivityK() {
    
    companion object {
        fun start(activity: Context, bookInfo: BookInfo) {
            val intent = Intent(activity, BookDownloadActivity::class.java)
            // The cast makes putExtra store the book as a Parcelable under "book", the key
            // onCreate reads back.
            intent.putExtra("book", bookInfo as Parcelable)
            activity.startActivity(intent)
        }
    }
    
    lateinit var binding: ActivityBookDownloadBinding
    lateinit var vm: BookDownloadVM
    lateinit var delButton: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_download)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_book_download)
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.back)
        binding.recycleView.setHasFixedSize(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val bookInfo = intent.getParcelableExtra<BookInfo>("book")
        // Runs before vm is assigned, which works because the click listener reads vm only when
        // tapped, after onCreate has finished.
        initTitleBar()
        vm = BookDownloadVM(this@BookDownloadActivity, bookInfo)
        binding.vm = vm
        // Registered here and unregistered in onDestroy, so bindingDownload gets DeleteResult
        // events only while the activity exists.
        EventBus.getDefault().register(this)
        binding.titleBar.mMiddText.text = bookInfo.book_title
        EventBus.getDefault().post(LifeCycle(1))
        // The cover is visible only in night mode, and the safe call skips it when the binding has
        // no cover view.
        binding.cover?.visibility = if (SettingManager.getInstance().isNightMode) View.VISIBLE else View.GONE
        DownloadBookService.actionStart(this@BookDownloadActivity)
    }
    
    private fun initTitleBar() {
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar; the cast needs the title bar's parent to be a LinearLayout.
        var height = DisplayUtils.getStatusBarHeight(this)
        var lp = binding.titleBar.layoutParams as LinearLayout.LayoutParams
        lp.topMargin =height
        binding.titleBar.layoutParams = lp
    
        delButton = ImageView(this)
        delButton.setImageResource(R.mipmap.ic_head_del)
        var parent = binding.titleBar.rightContainer
        parent.addView(delButton)
        delButton.setOnClickListener {
            // Only the mode flips here; updateDelButton maps it to the close icon in edit mode and
            // the delete icon otherwise.
            vm.editMode = !vm.editMode
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one right after onCreate.
        vm.loadDownloadContent()
        EventBus.getDefault().post(LifeCycle(3))
    }
    
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(LifeCycle(4))
    }
    
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(LifeCycle(6))
        EventBus.getDefault().unregister(this)
    }
    
    override fun isNeedRemoveWindowBackground(): Boolean {
        return false
    }
    
    fun updateDelButton() {
       delButton.setImageResource(if(vm.editMode) R.mipmap.close else R.mipmap.ic_head_del)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindingDownload(event: DeleteResult) {
        dismissLoading()
        vm.loadDownloadContent()
    }
}
