/*
 * Shows a screen for picking personal labels, with the user's chosen labels in one grid and the
 * remaining labels in a second grid placed in that grid's header. onCreate builds the views and
 * presenter, then loads all labels once and splits them into mMyList and mAllList. Tapping a label
 * in either grid sends the whole new selection to the presenter. Only when the server answers with
 * status code 0 does the label move between the two lists, after which both adapters are refreshed
 * and a shared settings flag is set.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.dl7.recycler.divider.GridDivider
import com.dl7.recycler.helper.RecyclerViewHelper
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.home.adapter.LabelAllAdapter
import com.rallatec.cartoon.mankan.module.home.adapter.LabelMyAdapter
import com.rallatec.cartoon.mankan.module.home.bean.LabelBean
import com.rallatec.cartoon.mankan.module.home.presenter.CustomLabelPresenter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class PersonCustomActivity : BaseActivity() {
    // Simple name of the companion object's class
    val TAG = PersonCustomActivity.javaClass.simpleName

    /**
     * The user's labels fill this activity-level grid, while mAllLabelRecycler sits inside the
     * header of mMyAdapter, so both grids scroll together.
     */
    private lateinit var mMyLabelRecycler: RecyclerView
    private lateinit var mAllLabelRecycler: RecyclerView

    private lateinit var mMyAdapter: LabelMyAdapter
    private lateinit var mAllAdapter: LabelAllAdapter

    // 我的标签和所有标签暂存
    var mMyList: MutableList<LabelBean> = ArrayList()
    var mAllList: MutableList<LabelBean> = ArrayList()

    /**
     * Value of is_user_tag that marks a label as already chosen by the user.
     */
    private val selected = "1"
    /**
     * Column count shared by both grid layouts and both dividers.
     */
    private val column = 5

    lateinit var mPresenter: CustomLabelPresenter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_person_custom)

        // Order matters because getData calls mPresenter, which is created in initView.
        initView()
        getData()
    }

    fun initView() {
        setTitle("私人定制")
        mMyLabelRecycler = findViewById<View>(R.id.recycle_my_label) as RecyclerView
        mAllAdapter = LabelAllAdapter(getActivity(), mAllList)
        mMyAdapter = LabelMyAdapter(getActivity(), mMyList)


        // 添加header
        val headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_person_custom_header, null)
        // The all-labels grid comes from the inflated header layout rather than the activity
        // layout.
        mAllLabelRecycler = headView.findViewById(R.id.recycle_all_label)
        mAllLabelRecycler.addItemDecoration(GridDivider(DisplayUtils.dip2px(getActivity(), 11f),
                DisplayUtils.dip2px(getActivity(), 14f), column, false))
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mAllLabelRecycler, mAllAdapter, column)

        mMyLabelRecycler.addItemDecoration(GridDivider(DisplayUtils.dip2px(Xutils.getContext(), 11f), DisplayUtils.dip2px(Xutils.getContext(), 14f), column, true))
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mMyLabelRecycler, mMyAdapter, column)
        // Once the header is added, position 0 of mMyAdapter is the header, not a label.
        mMyAdapter.addHeaderView(headView)

        // Created here so getData and updateTags can use it; onDestroy checks isInitialized before
        // detaching.
        mPresenter = CustomLabelPresenter(null, lifeCyclerSubject)

        // 添加/删除 标签
        mAllAdapter.setOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Header views are subtracted from the position, and taps past the end of the list
                // are ignored.
                val pos = position - mAllAdapter.headerViewsCount
                if (pos >= mAllList.size)
                    return
                updateTags(true, mAllList[pos])
            }
        })
        mMyAdapter.setOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // With one header, tapping position 3 gives pos 2, which is mMyList[2].
                val pos = position - mMyAdapter.headerViewsCount
                if (pos >= mMyList.size)
                    return
                updateTags(false, mMyList[pos])
            }
        })

    }

    /**
     * 添加/删除 标签
     */
    fun updateTags(isAdd: Boolean, bean: LabelBean) {
        // 获取选择标签
        var labelString = ""
        // Builds the complete new selection rather than a change. With chosen ids 3 and 7,
        // removing 7 yields ",3", and adding 9 yields ",3,7,9".
        for (item in mMyList) {
            if (isAdd || !bean.tag_id.equals(item.tag_id))
                labelString += "," + item.tag_id
        }
        if (isAdd)
            labelString += "," + bean.tag_id

        // Skips the leading comma, so ",3,7,9" is sent as "3,7,9". Removing the only chosen label
        // sends an empty string.
        mPresenter.addLabel(labelString.substring(
                if (labelString.isNotEmpty()) 1 else 0, labelString.length),
                object : Observer<BaseResult<String>> {
                    override fun onError(e: Throwable?) {
                        Log.v(TAG, e.toString())
                        dismissLoadingDialog()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        // The loading dialog is shown on subscribe and hidden again in onError or
                        // onComplete.
                        showLoadingDialog("")
                    }

                    override fun onNext(response: BaseResult<String>?) {
                        Log.v(TAG, response.toString())

                        val result = response?.result!!
                        // Both lists change only after the server reports status 0, so a rejected
                        // request leaves both grids as they were.
                        if (result.status.code == 0) {
                            if (isAdd) {
                                mAllList.remove(bean)
                                mMyList.add(bean)
                            } else {
                                mAllList.add(bean)
                                mMyList.remove(bean)
                            }

                            mAllAdapter.notifyDataSetChanged()
                            mMyAdapter.notifyDataSetChanged()

                            // Set after every successful add or remove.
                            SettingManager.getInstance().isPersonCustomChanged = true
                        }
                    }

                    override fun onComplete() {
                        dismissLoadingDialog()
                    }
                })
    }

    /**
     * 获取数据
     */
    fun getData() {
        // Each label goes into mMyList or mAllList by its is_user_tag value. Items are appended
        // without clearing the lists, and this method runs only from onCreate.
        mPresenter.getLabelData(object : BaseObserver<List<LabelBean>>() {

            override fun onResponse(tBaseResult: BaseResult<List<LabelBean>>?, data: List<LabelBean>?,
                                    disposable: Disposable?) {
                if (!Utils.isEmptyList(data)) {
                    for (item in data!!) {
                        if (TextUtils.equals(item.is_user_tag, selected)) { // 我的标签
                            mMyList.add(item)
                        } else {
                            mAllList.add(item)
                        }
                    }
                    mAllAdapter.notifyDataSetChanged()
                    mMyAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
            }

        })
    }



    override fun onDestroy() {
        super.onDestroy()
        if (::mPresenter.isInitialized)
            mPresenter.detachView()
    }

    companion object {
        /**
         * Opens this screen from any Context with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonCustomActivity::class.java))
        }
    }

}
