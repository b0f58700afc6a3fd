/*
 * Shows the common problems for one type: it reads a title and a type id from the intent, sets the
 * title, and embeds a CommProblemFragment built from that id. actionStart writes both extras under
 * the same keys that parseIntent reads.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.module.personal.fragment.CommProblemFragment

class ProblemDetailsActivity : BaseActivity() {
    /**
     * Starts empty and is replaced from the intent before the fragment is created.
     */
    private var mTypeId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before showFragment so the fragment gets the type id from the intent.
        parseIntent()
        showFragment(CommProblemFragment.newInstance(mTypeId),"commonproblem")

    }

    private fun parseIntent() {
        mTitle.setTitle(intent.getStringExtra(EXTRA_TITLE))
        mTypeId = intent.getStringExtra(EXTRA_TYPE_ID)
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_TYPE_ID = "type_id"

        /**
         * Both extras are required here, so parseIntent always finds them when the screen is
         * started this way.
         */
        fun actionStart(context: Context, title: String, typeId: String) {
            val intent = Intent(context, ProblemDetailsActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_TYPE_ID, typeId)
            }
            context.startActivity(intent)
        }
    }
}
