/*
 * Screen that shows a ReadCardsFragment under the read-card history title.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.module.personal.fragment.ReadCardsFragment

class ReadCardListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_card_list)
        showFragment(ReadCardsFragment(), "tt")
        setTitle(R.string.read_card_history)
    }

    companion object {
        /**
         * Pass an Activity here: no FLAG_ACTIVITY_NEW_TASK is added, and Android rejects such a
         * start from a non-Activity context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ReadCardListActivity::class.java))
        }
    }

}
