/*
 * Shows an author's page: a collapsing app bar, a header view and a three-column grid of that
 * author's books. All data work is delegated to AuthorVM. The binding must be created before
 * AuthorVM is built, because the view model reads the recycler view and the empty layout from
 * activity.binding in its init block. actionStart is the entry point and passes the author name as
 * an intent extra.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dl7.recycler.divider.GridDivider
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.databinding.ActivityAuthorBinding

class AuthorActivity : BaseActivityK() {

    lateinit var vm:AuthorVM
    lateinit var binding: ActivityAuthorBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_author)
        setSupportActionBar(binding.toolbar)
        binding.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            if (Math.abs(i) * 100 / appBarLayout.totalScrollRange > 55) {
                binding.title.visibility = View.VISIBLE
                binding.authorName.visibility = View.INVISIBLE
            } else {
                binding.title.visibility = View.INVISIBLE
                binding.authorName.visibility = View.VISIBLE
            }
        })
        // The header is inflated with the container as parent to get its layout params, but is not
        // attached. The adapter adds it as a header.
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_header_author, findViewById<FrameLayout>(R.id.rv_container), false)
        initRecyclerView(binding.recylerView)
        // The name may be null if the extra is missing. loadAuthorInfo then skips the request
        // because the name is empty.
        val name = intent.getStringExtra(KEY_NAME)
        vm = AuthorVM(this,name)
        // mAdapter exists only after AuthorVM is built, so the header can be added at this point
        // and not earlier.
        vm.mAdapter.addHeaderView(inflate)
        binding.vm = vm
        vm.loadAuthorInfo()

    }

    fun initRecyclerView(recylerView: RecyclerView) {
        recylerView.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recylerView.itemAnimator = DefaultItemAnimator()
        recylerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The spacing values are given in dp and converted to pixels for the current screen
        // density. The 3 matches the grid's span count.
        recylerView.addItemDecoration(GridDivider(DisplayUtils.dip2px(this@AuthorActivity, 10f),
                DisplayUtils.dip2px(this@AuthorActivity, 19f), 3, true))
    }

    companion object {

        const val KEY_NAME = "name"

        /**
         * Stores the name under KEY_NAME, the key that onCreate reads back.
         */
        fun actionStart(activity: Activity, name: String) {
            val intent = Intent(activity, AuthorActivity::class.java)
            intent.putExtra(KEY_NAME, name)
            activity.startActivity(intent)
        }
    }
}
