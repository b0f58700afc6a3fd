/*
 * Shows a list of common problems for a single type: newInstance stores the type id in the
 * arguments, and onActivityCreated runs the steps in order. It creates the FeedbackPresenter and
 * registers this fragment as its view, copies the type id into a CommProblemRequest, then asks the
 * presenter for the first page. The presenter is detached in onDestroy.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.os.Bundle

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.module.personal.adapter.CommProblemAdapter
import com.rallatec.cartoon.mankan.module.personal.bean.CommonProblemBean
import com.rallatec.cartoon.mankan.module.personal.presenter.FeedbackPresenter
import com.rallatec.cartoon.mankan.module.personal.requestparams.CommProblemRequest

class CommProblemFragment : BaseListFragment<CommonProblemBean>() {
    companion object {
        /**
         * The type id is stored under the "title" key, and parseArgument reads it back under that
         * same key, so both keys must change together.
         */
        fun newInstance(typeId:String): CommProblemFragment {
            val fragment = CommProblemFragment()
            val bundle = Bundle()
            bundle.putString("title", typeId)
            fragment.arguments = bundle
            return fragment
        }

    }

    lateinit var mPresenter:FeedbackPresenter

    override fun provideAdapter(): BaseQuickAdapter<CommonProblemBean> {
        // Both activity and mList are force-unwrapped, so the adapter must be built only while the
        // fragment is attached and after the base class has created mList.
        return CommProblemAdapter(activity!!, mList!!);
    }

    private fun parseArgument() {
        // With no arguments, mRequestParams stays whatever the base class holds, and that value is
        // passed straight on to getContentAysnc.
        if (arguments == null) {
            return
        }
        mRequestParams = CommProblemRequest();
        (mRequestParams as CommProblemRequest).type_id = arguments?.getString("title")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = FeedbackPresenter(lifeCyclerSubject)
        mPresenter.setCommProblemView(this)
        // mPresenter must be assigned before getContentAysnc runs, because it is a lateinit
        // property and getContentAysnc uses it.
        parseArgument()
        getContentAysnc(mRequestParams)

    }

    override fun getContentAysnc(params:PageRequestParams?) {
        mPresenter.getCommProblems(params)
    }

    override fun isSwipeRefreshEnable(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
