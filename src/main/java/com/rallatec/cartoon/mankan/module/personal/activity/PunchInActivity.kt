/*
 * Punch-in screen that ties its layout to a PunchInVM and a PunchInPresenter, and requires a
 * logged-in user before task data is loaded. onCreate builds the binding, presenter and view
 * model, gives the rating, task title and task bars to the view model, and starts initData with
 * the punched flag from the intent. onResume sends a user with no id to LoginActivity, and
 * otherwise asks the view model for task info. The login result either refreshes the id or closes
 * the screen. Sign-in and bind events from EventBus arrive on the main thread and refresh the view
 * model.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.util.StorageUtils
import com.rallatec.cartoon.mankan.databinding.ActivityPunchInBinding
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity
import com.rallatec.cartoon.mankan.module.personal.bean.BindInfo
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PunchInActivity : BaseActivityK() {

    /**
     * Empty means no logged-in user; onResume checks it every time the screen returns.
     */
    var userId = ""

    lateinit var binding: ActivityPunchInBinding
    lateinit var vm: PunchInVM

    lateinit var presenter: PunchInPresenter

    /**
     * Read from the KEY_PUNCHED extra in onCreate and onNewIntent, and false when the extra is
     * absent.
     */
    var punchInNow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_punch_in)
        presenter = PunchInPresenter(this, lifeCyclerSubject)
        // The cover view is visible only while SettingManager reports night mode.
        binding.cover!!.visibility = if (SettingManager.getInstance().isNightMode) View.VISIBLE else View.GONE
        vm = PunchInVM(this, presenter)
        intent?.let {
            punchInNow = it.getBooleanExtra(KEY_PUNCHED, false)
        }
        presenter.attachView(this)

        binding.vm = vm
        userId = UserUtils.getUserId()
        vm.ratingBarContainer = binding.ratingbar
        vm.taskTitleBarContainer = binding.tasktilebar
        vm.taskBarContainer = binding.taskbar
        binding.title.mMiddText.setText(R.string.punch_in)
        newFunctionSignIn()
        vm.initData(binding.layoutSignIn, punchInNow)
        // Registration comes after vm is assigned, so the event handlers below never touch an
        // uninitialised vm; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent)
        Log.i("test", "onNewIntent")
        intent?.let {
            punchInNow = it.getBooleanExtra(KEY_PUNCHED, false)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("test", "onResume")
        // onActivityResult runs before onResume, so after a successful login userId is already
        // refreshed here and login is not requested a second time.
        if (userId.isEmpty()) {
            LoginActivity.actionStartForResult(this, LOGIN_REQUEST_CODE)
        } else {
            if(!vm.isFrestInitData) vm.initTaskInfo(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSignInEvent(signInEvent: SignInEvent?) {
        signInEvent ?: return
        vm.signSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleBindEvent(bindInfo: BindInfo) {
        // Only a successful bind reloads task data; a failed bind changes nothing.
        if (bindInfo.result){
            vm.getTaskInfoData()
        }
    }

    private fun newFunctionSignIn() {
        val isNew = StorageUtils.getPreference(this, "config", NEW_FUNCTION_SIGN_IN, true)
        if (isNew) {
            //需要提示下新功能
            showTips()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            LOGIN_REQUEST_CODE -> when (resultCode) {
                // Any result other than RESULT_OK, such as backing out of login, closes this
                // screen, since it cannot work without a user id.
                Activity.RESULT_OK -> userId = UserUtils.getUserId()
                else -> finish()
            }
        }
    }

    private fun showTips() {
        val layoutSignIn = binding.layoutSignIn
        // The listener removes itself on the first layout pass, so it runs once.
        layoutSignIn.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older platforms only offer the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    layoutSignIn.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    layoutSignIn.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // presenter stays unset if onCreate fails before assigning it; this check avoids an
        // UninitializedPropertyAccessException.
        if (this::presenter.isInitialized) presenter.detachView()
    }

    companion object {

        fun start(context: Context, punchInNow: Boolean) {
            val intent = Intent(context, PunchInActivity::class.java).apply {
                putExtra(KEY_PUNCHED, punchInNow)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // any context that is not an AppCompatActivity gets the flag.
                if (context !is AppCompatActivity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

        }

    }

}
