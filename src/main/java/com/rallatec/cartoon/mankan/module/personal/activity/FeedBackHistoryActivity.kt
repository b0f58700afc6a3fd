/*
 * Hosts a feedback list fragment and adds a bulk selection and delete mode on top of it. A
 * title-bar icon toggles the fragment's edit state and shows or hides a bottom bar holding
 * select-all and delete buttons. The activity registers itself as the fragment's selection
 * listener, so each selection change restyles that bar from the fragment's selected count and list
 * size. The bar is inflated once in onCreate but only attached to the content frame on the first
 * toggle.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener
import com.rallatec.cartoon.mankan.module.personal.fragment.FeedbackFragment

class FeedBackHistoryActivity : BaseActivity(), OnselectChangeListener {
    private lateinit var feedbackFragment: FeedbackFragment
    private lateinit var bottomBar: ViewGroup
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedbackFragment = FeedbackFragment()
        feedbackFragment.onselectChangeListener = this
        // Inflating against the title bar without attaching still gives the bar layout params,
        // which are copied when it is later added to the frame.
        bottomBar = LayoutInflater.from(this).inflate(R.layout.layout_bottom, titlebarView, false) as ViewGroup
        bottomBar.findViewById<LinearLayout>(R.id.btn_select_all).setOnClickListener {
            feedbackFragment.selectAll()
        }
        bottomBar.findViewById<LinearLayout>(R.id.btn_del).setOnClickListener {
            val select = feedbackFragment.getSelect()
            // With nothing selected, delete does nothing.
            if(select.size <=0){
                return@setOnClickListener
            }
            feedbackFragment.delete()
            Log.i("test","select size " + select.size)
        }
        showFragment(feedbackFragment, "history")
        titlebarView.mMiddText.text = "我的反馈"
        var imageView = ImageView(this)
        imageView.setImageResource(R.mipmap.ic_head_del)
        imageView.setOnClickListener {
            // The toggle must run before the visibility and icon below, because both read the
            // editable state it sets.
            feedbackFragment.toggleSelect()
            // A null parent means the bar has not been added yet, so it is attached only once and
            // pinned to the bottom.
            if(bottomBar.parent ==null){
                var layoutParams = FrameLayout.LayoutParams(bottomBar.layoutParams)
                layoutParams.gravity = Gravity.BOTTOM
                mContent.addView(bottomBar,layoutParams)
            }

            bottomBar.visibility = if (feedbackFragment.editable) View.VISIBLE else View.GONE
            if(!feedbackFragment.editable){
                imageView.setImageResource(R.mipmap.ic_head_del)
            }else{
                // While editing, the icon becomes a close button for leaving the mode.
                imageView.setImageResource(R.mipmap.close)
            }
        }

        titlebarView.getRightContainer().addView(imageView)
    }

    /**
     * Three cases are checked in order: none selected, all selected, then exactly one or all but
     * one. With one item in the list, selecting it matches the all-selected case first. Other
     * counts leave the bar as it was. For example, with 5 items, moving from 2 to 3 selected
     * changes nothing, because the styling was already set when passing through 1.
     */
    override fun onSelectChange() {
        val select = feedbackFragment.getSelect()
        val size = feedbackFragment.mList.size

        // With nothing selected, the delete icon and text are greyed out.
        if(select.size==0){
            bottomBar.findViewById<ImageView>(R.id.ic_select).setImageResource(R.drawable.select_all)
            bottomBar.findViewById<TextView>(R.id.txt_select).setText(R.string.select_all)
            bottomBar.findViewById<TextView>(R.id.txt_select).setTextColor(resources.getColor(R.color.theme))
            bottomBar.findViewById<ImageView>(R.id.ic_del).setImageResource(R.drawable.download_disable)
            bottomBar.findViewById<TextView>(R.id.txt_del).setTextColor(resources.getColor(R.color.text_color_secondary))
        }else if(select.size  == size){
            // When everything is selected, the first button offers to unselect all.
            bottomBar.findViewById<TextView>(R.id.txt_select).setText(R.string.un_select_all)
            bottomBar.findViewById<TextView>(R.id.txt_select).setTextColor(resources.getColor(R.color.text_color_secondary))
            bottomBar.findViewById<ImageView>(R.id.ic_select).setImageResource(R.drawable.un_select_all)
            bottomBar.findViewById<ImageView>(R.id.ic_del).setImageResource(R.drawable.download_enable)
            bottomBar.findViewById<TextView>(R.id.txt_del).setTextColor(resources.getColor(R.color.theme))
        }else if(select.size==1 || select.size == size -1){
            bottomBar.findViewById<ImageView>(R.id.ic_select).setImageResource(R.drawable.select_all)
            bottomBar.findViewById<TextView>(R.id.txt_select).setText(R.string.select_all)
            bottomBar.findViewById<TextView>(R.id.txt_select).setTextColor(resources.getColor(R.color.theme))
            bottomBar.findViewById<ImageView>(R.id.ic_del).setImageResource(R.drawable.download_enable)
            bottomBar.findViewById<TextView>(R.id.txt_del).setTextColor(resources.getColor(R.color.theme))
        }
    }

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, FeedBackHistoryActivity::class.java))
        }
    }
}
