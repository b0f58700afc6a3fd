/*
 * Shows one page-loaded list of records for the class id and direction passed to newInstance.
 * newInstance stores both values in the fragment arguments, and onCreate copies them into param1
 * and param2. provideAdapter creates personService and the adapter. onActivityCreated starts the
 * first load through getContentAysnc, which copies the page parameters into a map, adds class_id
 * and direction, and calls loadRecords. The reply goes to showContent, and a failure goes to
 * showError. getContentAysnc reads the lateinit personService, so it throws if provideAdapter has
 * not yet assigned it.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.content.Context
import android.os.Bundle

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.personal.bean.RecordItem
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterService

import io.reactivex.disposables.Disposable

/**
 * use the [RecordsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
private const val ARG_PARAM1 = "class_id"
private const val ARG_PARAM2 = "direction"

class RecordsFragment : BaseListFragment<RecordItem> (){

    /**
     * Holds class_id and keeps 1 when the fragment has no arguments bundle.
     */
    private var param1 = 1
    /**
     * Holds direction and keeps 1 when there is no arguments bundle; RecordsAdapter compares it
     * with VIEW_CONSUME.
     */
    private var param2 = 1
    lateinit var personService: PersonCenterService

    override fun provideAdapter(): BaseQuickAdapter<*> {
        // personService is assigned here, so every later getContentAysnc call depends on this
        // method having run.
        personService = RetrofitHelper().createService(PersonCenterService::class.java)
        if (param1 == 3){
            return RecordsAdapter(mContext, param2, param1, mList)
        }else{
            return RecordsAdapter(mContext, param2, param1, mList)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getContentAysnc(mRequestParams)
    }

    override fun getContentAysnc(params: PageRequestParams?) {
        // The page parameters are serialized to JSON and parsed back into a map, so the two extra
        // keys below can be added before the request.
        val param = JsonUtils.jsonStrToMap(params?.toJsonStr())
        // The service takes string values, so the Int is turned into text; class id 3 is sent as
        // "3".
        param["class_id"] = "" + param1
        param["direction"] = "" + param2
        personService.loadRecords(param).compose(asyncRequest()).subscribe(object : BaseObserver<List<RecordItem>>(){
            override fun onResponse(tBaseResult: BaseResult<List<RecordItem>>?, t: List<RecordItem>?, disposable: Disposable?) {
                // The whole BaseResult is handed on, not the unwrapped list t.
                this@RecordsFragment.showContent(tBaseResult)
            }
            override fun onError(code: Int, errDesc: String?) {
                // The base observer's own error handling runs first, then the fragment switches to
                // its error display.
                super.onError(code, errDesc)
                this@RecordsFragment.showError(code, errDesc)
            }
        })
    }

    companion object {

        const val VIEW_GET = 1
        const val VIEW_CONSUME = 2

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RecordsFragment.
         */
        @JvmStatic
        fun newInstance(classId: Int, direction: Int): RecordsFragment {
            val fragment = RecordsFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, classId)
            args.putInt(ARG_PARAM2, direction)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so a bundle that lacks a key replaces the
            // default of 1 with 0.
            param1 = it.getInt(ARG_PARAM1)
            param2 = it.getInt(ARG_PARAM2)
        }
    }

    /**
     * Binds one record row, laid out in one of two ways chosen by direction.
     */
    class RecordsAdapter(context: Context, val direction: Int, val viewType: Int, lists: List<RecordItem>): BaseQuickAdapter<RecordItem> (context, lists as MutableList<RecordItem>?) {
        override fun attachLayoutRes(): Int {
            return R.layout.item_record_layout
        }

        override fun convert(holder: BaseViewHolder?, item: RecordItem?, position: Int) {
            // With direction 2 (consumption), the description is shown in its own view and the
            // title shows money and diamond joined as text, so the values 10 and 5 display as
            // "105".
            if(direction == VIEW_CONSUME){
                holder?.setVisible(R.id.consume_desc, true)
                holder?.setText(R.id.consume_desc, item?.miaoshu)
                holder?.setText(R.id.title, "" + item?.money + item?.diamond)
            }else{
                // Rows are recycled, so the description view is hidden here explicitly; otherwise
                // a row reused from a consumption item would keep showing it.
                holder?.setVisible(R.id.consume_desc, false)
                holder?.setText(R.id.title, item?.miaoshu)
            }
            // Both layouts show the order time in the date view.
            holder?.setText(R.id.date, item?.order_time)
        }

    }
}
