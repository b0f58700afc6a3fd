/*
 * Shows a title and hosts MyInvitationListFragment under the tag "myinvitation". Other screens
 * open it through actionStart, as InviteCodeActivity does from its title bar button.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.module.personal.fragment.MyInvitationListFragment

import kotlin.jvm.JvmStatic

/**
 * 我的邀请
 */
class MyInvitaionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle("我的邀请")
        showFragment(MyInvitationListFragment(), "myinvitation")
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MyInvitaionActivity::class.java))
        }
    }
}
