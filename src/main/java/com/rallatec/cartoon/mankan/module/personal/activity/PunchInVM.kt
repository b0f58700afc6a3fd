/*
 * Drives the sign-in (punch-in) screen: it signs the user in, draws the weekly sign-in strip, the
 * task-type tabs and the task rows into host containers, and manages a daily reminder alarm.
 * Network calls go through the presenter with RxJava observers, and each response redraws views or
 * updates observable fields the layout binds to. Task lists are cached per type and drawn from the
 * cache when present; a null cache makes initTaskInfoData fetch that type from the network. The
 * three container fields must be assigned before any task or sign data arrives, because the
 * callbacks write straight into them.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.databinding.BaseObservable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView
import com.rallatec.cartoon.mankan.common.view.timepicker.TimePickerDialog
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity
import com.rallatec.cartoon.mankan.module.login.activity.RegisterActivity
import com.rallatec.cartoon.mankan.module.login.thirdlogin.QQLogin
import com.rallatec.cartoon.mankan.module.login.thirdlogin.SinaLogin
import com.rallatec.cartoon.mankan.module.login.thirdlogin.WxLogin
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettingResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettings
import com.rallatec.cartoon.mankan.module.personal.bean.SignBean
import com.rallatec.cartoon.mankan.module.personal.bean.TaskBean
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.signin.dialog.SignInDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Calendar

/**
 * Holds the screen state between the host activity, which supplies the loading UI, resources and
 * lifecycle, and the presenter, which performs every request.
 */
class PunchInVM(val context: BaseActivityK, val presenter: PunchInPresenter) : BaseObservable() {

    /**
     * Unset until the first getAlarmSettings response carries data, so readers check isInitialized
     * before using it.
     */
    lateinit var alarmSetting: AlarmSettings
    /**
     * Assigned by the host before data loads; the sign-in strip is rebuilt here on every sign
     * response.
     */
    lateinit var ratingBarContainer: LinearLayout
    lateinit var taskTitleBarContainer: LinearLayout
    lateinit var taskBarContainer: LinearLayout

    lateinit var tvOldTaskTitle: TextView // 存储上一次选中的标题

    /**
     * The four observable fields below notify bound views when set, and initPunchInData keeps them
     * in step with the latest sign data.
     */
    var punchInDays: ObservableInt = ObservableInt(0) // 签了几天

    var punched: ObservableBoolean = ObservableBoolean(false) // 是否签过了

    var todayWel: ObservableField<String> = ObservableField("") // 今天的福利

    var punchText: ObservableField<String> = ObservableField("") // 签到按钮文字

    var all_task: List<TaskBean.TaskTypeBean>? = null
    /**
     * A single Intent shared by every setAlarm call, so the PendingIntent built from it matches
     * across calls and a cancel finds the alarm set earlier.
     */
    val intent: Intent = Intent("com.rallatec.cartoon.punch.in")

    init {
        // The button shows this text until sign data arrives and initPunchInData replaces it.
        punchText.set(context.getString(R.string.punchin_now))
    }

    fun onPunchInClick(view: View) {
        // A second tap after a successful sign-in sends no request.
        if (punched.get()) return
        presenter.signIn(object : Observer<BaseResult<String>> {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onNext(baseResult: BaseResult<String>?) {
                // Status 0 refreshes the page; status 70000 only shows a toast; any other status,
                // and any error, leaves the screen unchanged.
                if (baseResult?.result?.status?.code == 0) {
                    signSuccess()
                } else if (baseResult?.result?.status?.code == 70000) {
                    ToastUtil.showMessage("已经签过到了")
                }
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Re-reading the sign data redraws the strip and the punched flag, and clearing daily_info
     * before initTaskInfo makes the daily tab fetch fresh rows if it is the current tab.
     */
    fun signSuccess() {
        getTaskTypeData()
        daily_info = null

        initTaskInfo(null)
    }

    /**
     * With punchInNow set, the sign-in request is sent before the alarm settings and task types
     * are requested.
     */
    fun initData(view: View, punchInNow: Boolean) {
        if (punchInNow) {
            onPunchInClick(view)
        }

        getAlarmSettings()

        getTaskTypeData()
    }

    /**
     * An empty string means no tab is chosen yet, and getTaskTypeData only builds the tabs and
     * picks the first type while it stays empty.
     */
    var currentTaskType: String = "" // 当前选中的类型
    var isFrestInitData: Boolean = true

    fun onSettingsClick(view: View) {
        // A new dialog is built on each click, so it always shows the latest alarmSetting.
        val alarmDialog = SetAlarmDialog(context as Context, R.style.dialog_style)

        // 08:00 is used when no stored hour or minute is available.
        var hour = 8
        var min = 0
        val dimen2Format = view.context.getString(R.string.dimen_2)

        val content = View.inflate(alarmDialog.context, R.layout.dialog_set_alarm, null)
        val timeView = content.findViewById<TextView>(R.id.timeView)
        alarmDialog.setContentView(content)
        // Only true when settings have loaded and is_open is "1", so the branch below never reads
        // an unset alarmSetting.
        val checked: Boolean = if (this::alarmSetting.isInitialized) alarmSetting.is_open == "1" else false
        val switcher = content.findViewById<CheckBox>(R.id.alarmSwitcher)
        switcher.isChecked = checked // 设置开关按钮状态

        if (checked) {
            if (alarmSetting.clock_time_h != null)
                hour = alarmSetting.clock_time_h!!.toInt()
            if (alarmSetting.clock_time_i != null)
                min = alarmSetting.clock_time_i!!.toInt()
            timeView.text = String.format(dimen2Format, hour) + ":" + String.format(dimen2Format, min) // 设置时间文字
        } else {
            timeView.visibility = View.INVISIBLE
        }
        // Switching on only opens the picker, and the alarm is saved when a time is picked.
        // Switching off sends the stored time, or 08:00, with isOpen 0 to cancel it.
        content.findViewById<CheckBox>(R.id.alarmSwitcher).setOnCheckedChangeListener { checkBox, b ->
            if (b) {
                showTimePicker(timeView, dimen2Format)
            } else {
                if (this::alarmSetting.isInitialized) {
                    if (alarmSetting.clock_time_h != null)
                        hour = alarmSetting.clock_time_h!!.toInt()
                    if (alarmSetting.clock_time_i != null)
                        min = alarmSetting.clock_time_i!!.toInt()
                }
                timeView.visibility = View.INVISIBLE
                setAlarm(hour, min, 0)
            }
        }
        alarmDialog.show()


    }

    fun showTimePicker(timeView: TextView, dimen2Format: String) {
        val calendar: Calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY) - 13
        val min = calendar.get(Calendar.MINUTE)
        val aMpM = calendar.get(Calendar.AM_PM)
        val builder = TimePickerDialog.Builder(timeView.context)
        builder.setTime(aMpM, hour, min)
        // The picker reports a 12-hour time as strings; Calendar converts it to a 24-hour hour
        // before it is saved.
        builder.setOnTimeSelectedListener { am, h, m ->
            Log.i("test", "$am, $h : $m")
            val calendar1: Calendar = Calendar.getInstance()
            val isPm = if (TextUtils.equals(am, "AM")) Calendar.AM else Calendar.PM
            calendar1.set(Calendar.AM_PM, isPm)
            calendar1.set(Calendar.HOUR, h.toInt())
            calendar1.set(Calendar.MINUTE, m.toInt())
            // Worked example: am "PM", h "3", m "5" gives HOUR_OF_DAY 15, so setAlarm(15, 5, 1)
            // runs and the label shows 15 and 05 in the dimen_2 format.
            val selectHour = calendar1.get(Calendar.HOUR_OF_DAY)
            val selectMin = calendar1.get(Calendar.MINUTE)
            setAlarm(selectHour, selectMin, 1)
            timeView.visibility = View.VISIBLE
            timeView.text = String.format(dimen2Format, selectHour) + ":" + String.format(dimen2Format, selectMin)
        }
        val timePickerDialog = builder.create()
        timePickerDialog.show()
    }

    fun setAlarm(hour: Int, min: Int, isOpen: Int) {
        // The reminder reaches AlarmReceiver every day at the chosen time, from the next such time on; off cancels it.
        val alarm = PendingIntent.getBroadcast(context, 0, intent.setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, min); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Worked example: at 09:30 a choice of 08:00 has already passed today, so the first
        // trigger moves to 08:00 tomorrow; 10:00 stays today.
        if (at.timeInMillis <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_MONTH, 1)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (isOpen == 1) alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.timeInMillis, AlarmManager.INTERVAL_DAY, alarm) else alarmManager.cancel(alarm)
        // The choice is also saved on the server, and the settings are reloaded whether the save
        // succeeds or fails, so the next dialog shows what the server holds.
        presenter.setAlarmClock(hour, min, isOpen, object : Observer<BaseResult<AlarmSettingResult>> {
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onNext(baseResult: BaseResult<AlarmSettingResult>?) {
                getAlarmSettings()
            }

            override fun onError(e: Throwable?) {
                getAlarmSettings()
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(fromNet: Boolean) {
        // Does nothing without a user id. A successful response is ignored, and only errors reach
        // the user as a toast.
        if (TextUtils.isEmpty(UserUtils.getUserId())) return
        UserUtils.getUserInfo(UserUtils.getUserId(), fromNet, object : INetCommCallback<UserBean> {

            override fun onResponse(bean: UserBean?) {
            }

            override fun onError(code: Int, errDesc: String?) {
                ToastUtil.showMessage(context as Context, " $errDesc", Toast.LENGTH_SHORT)
            }
        }, context.lifeCyclerSubject)
    }

    /**
     * 获取闹钟情况
     */
    fun getAlarmSettings() {
        presenter.getAlarmClockSetting(object : Observer<BaseResult<AlarmSettings>> {
            override fun onSubscribe(d: Disposable?) {
            }

            override fun onNext(t: BaseResult<AlarmSettings>?) {
                // A response without data keeps the previous alarmSetting.
                t?.result?.data?.let {
                    this@PunchInVM.alarmSetting = it
                }
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

            override fun onComplete() {

            }
        })
    }

    fun getTaskTypeData() {
        // The "sign" request returns both the task-type list and the sign-in data, so one call
        // feeds both the tabs and the strip.
        presenter.getTaskInfoData("sign", object : Observer<BaseResult<TaskBean>> {
            override fun onSubscribe(d: Disposable?) {
                context.showLoading("")
            }

            override fun onNext(baseResult: BaseResult<TaskBean>?) {
                baseResult?.result?.let {
                    isFrestInitData = false
                    all_task = it.data.all_task
                    // Tabs are built and the first type fetched only on the first non-empty
                    // response; later calls, such as after signing in, keep the user's current
                    // tab.
                    if (0 < all_task?.size!! && "" == currentTaskType) {
                        initTaskTitleData()
                        currentTaskType = all_task?.get(0)!!.task_code
                        getTaskInfoData()
                    }
                    // Runs on every response, so signing in redraws the strip and the button
                    // state.
                    initPunchInData(it.data.sign_info)
                }
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
                context.dismissLoading()
            }

            override fun onComplete() {
                context.dismissLoading()
            }
        })
    }

    fun getTaskInfoData() {
        // Fetches rows for whichever type is current when called; the result is cached and drawn
        // by initTaskInfo.
        presenter.getTaskInfoData(currentTaskType, object : Observer<BaseResult<TaskBean>> {
            override fun onSubscribe(d: Disposable?) {
                context.showLoading("")
            }

            override fun onNext(baseResult: BaseResult<TaskBean>?) {
                baseResult?.result?.let {
                    initTaskInfo(it.data)
                }
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
                context.dismissLoading()
            }

            override fun onComplete() {
                context.dismissLoading()
            }

        })
    }


    /**
     * A non-null bean replaces the cache of the current type, while null redraws from the cache. A
     * type outside these four draws nothing.
     */
    fun initTaskInfo(taskBean: TaskBean?) {
        when (currentTaskType) {

            "novice" -> {
                novice_info = if (taskBean != null) taskBean.novice_info else novice_info
                initTaskInfoData(novice_info)
            }
            "read" -> {
                read_info = if (taskBean != null) taskBean.read_info else read_info
                initTaskInfoData(read_info)
            }
            "daily" -> {
                daily_info = if (taskBean != null) taskBean.daily_info else daily_info
                initTaskInfoData(daily_info)
            }
            "routine" -> {
                routine_info = if (taskBean != null) taskBean.routine_info else routine_info
                initTaskInfoData(routine_info)
            }
        }
    }

    /**
     * Per-type caches. A null cache makes the next draw of that type fetch it again, which is why
     * the click actions that leave the page null the list they may change.
     */
    var novice_info: List<TaskBean.TaskInfoBean>? = null
    var read_info: List<TaskBean.TaskInfoBean>? = null
    var daily_info: List<TaskBean.TaskInfoBean>? = null
    var routine_info: List<TaskBean.TaskInfoBean>? = null

    fun initPunchInData(signBean: SignBean) {
        // Redraws the current task rows from the cache before the strip is rebuilt.
        initTaskInfo(null)

        punchInDays.set(signBean.day_num)

        val res = context.resources

        ratingBarContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        var index = 0

        // 添加一个个星星
        signBean.cfg.forEach {
            val item = inflater.inflate(R.layout.punch_in_item, ratingBarContainer, false) as LinearLayout
            val icon = item.findViewById<ImageView>(R.id.icon)
            val text = item.findViewById<TextView>(R.id.text)

            if (it.is_today == 1) {
                // Today counts as signed only when its slot is the last counted day; with day_num
                // 3, a today entry at index 2 sets punched, one at index 3 does not.
                punched.set(index == signBean.day_num - 1)
                // Kept as the raw coin string for the SignInDialog, which receives 0 when the
                // value is not all digits, such as "card".
                signCoin = it.coin
                todayWel.set(
                        if (punched.get())
                            if ("card" == it.coin) "+1阅读卡" else "+${it.coin}钻石"
                        else "送福利")
                punchText.set(if (punched.get()) "已签到" else "立即签到")
            }

            // The last slot is always drawn as the reading-card reward, whatever day_num is. Its
            // icon only shows whether it is today.
            if (index == signBean.cfg.size - 1) {
                icon.setImageResource(if (it.is_today == 1) R.mipmap.ic_block else R.mipmap.ic_card_gray)
                text.setTextColor(res.getColor(R.color.divider))
                text.text = "阅读卡"
            } else
                if (index < signBean.day_num) {
                    icon.setImageResource(R.mipmap.ic_sign)
                    text.setTextColor(res.getColor(R.color.gray))
                    text.text = "已签"
                } else {
                    if (index == signBean.day_num) {
                        icon.setImageResource(R.mipmap.ic_stay)
                        text.setTextColor(res.getColor(R.color.gray))
                        text.text = it.coin
                    } else {
                        icon.setImageResource(R.mipmap.ic_no)
                        text.setTextColor(res.getColor(R.color.divider))
                        text.text = it.coin
                    }
                }

            ratingBarContainer.addView(item)
            index += 1
        }
    }

    /**
     * Builds one tab per task type. The tab text is task_name, and the tag holds task_code, which
     * becomes currentTaskType on click.
     */
    fun initTaskTitleData() {
        val res = context.resources
        taskTitleBarContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        var index = 0
        all_task?.forEach {

            val item = inflater.inflate(R.layout.tasktitle_in_item, taskTitleBarContainer, false) as TextView
            // The first tab starts highlighted and is remembered, matching getTaskTypeData, which
            // selects all_task[0].
            if (index == 0) {
                tvOldTaskTitle = item
                item.setTextColor(res.getColor(R.color.bottom_tab_home_text_color))
            }

            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clicking the tab already selected does nothing. Otherwise the rows come from
                    // the cache or a fetch, and the highlight moves from the old tab to this one.
                    if (!item.tag.equals(currentTaskType)) {
                        currentTaskType = item.tag.toString()
                        initTaskInfo(null)

                        tvOldTaskTitle.setTextColor(res.getColor(R.color.txt_66))
                        item.setTextColor(res.getColor(R.color.bottom_tab_home_text_color))
                        tvOldTaskTitle = item
                    }
                }
            })
            item.text = it.task_name
            item.tag = it.task_code
            taskTitleBarContainer.addView(item)
            index += 1
        }
    }

    fun initTaskInfoData(taskInfos: List<TaskBean.TaskInfoBean>?) {

        // Null or empty rows for the current type trigger a fetch, and its response draws through
        // initTaskInfo.
        if ((taskInfos?.size ?: 0) == 0) {
            getTaskInfoData()
            return
        }

        val res = context.resources

        taskBarContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        var index = 0
        taskInfos?.forEach {

            val item = inflater.inflate(R.layout.task_in_item, taskBarContainer, false) as RelativeLayout

            val tvTaskName = item.findViewById<TextView>(R.id.task_name_tv)
            val tvReward = item.findViewById<TextView>(R.id.task_reward_tv)
            val tvFinishReward = item.findViewById<TextView>(R.id.task_finish_stv)
            val stvState = item.findViewById<SuperTextView>(R.id.task_state_stv)
            // The first row hides its divider so the list starts without a line above it.
            if (index == 0) {
                val divisionView = item.findViewById<View>(R.id.task_division_v)
                divisionView.visibility = View.GONE
            }
            val reward = String.format(res.getString(R.string.task_reward), it.coin, it.integral)
            tvReward.text = reward

            tvTaskName.text = it.task_name
            // A row counts as done when curr_target equals target. Done rows offer invite for
            // "2010", show completed when receive_status is "1", and otherwise offer the reward.
            if (it.curr_target.equals(it.target)) {
                if ("2010" == it.task_id) {
                    stvState.text = "去邀请"
                    stvState.setBackgroundResource(R.drawable.bg_btn_gradient)
                    stvState.setStrokeColor(Color.parseColor("#ffffff"))
                    stvState.setTextColor(res.getColor(R.color.white))
                } else {
                    if ("1" == it.receive_status) {
                        tvFinishReward.visibility = View.GONE
                        stvState.text = "已完成"
                        stvState.setTextColor(res.getColor(R.color.read_theme_gray))
                        stvState.setStrokeColor(res.getColor(R.color.table_divider))
                        val reward2 = String.format(res.getString(R.string.task_finish_reward), it.coin, it.integral)
                        tvFinishReward.text = reward2
                        // Completed rows are tagged "0" and claimable rows "1". Rows not yet done
                        // keep a null tag, so their clicks fall through to the task_id switch.
                        stvState.tag = "0" // 在这种状态下，不能点击领奖励
                    } else {
                        tvFinishReward.visibility = View.VISIBLE
                        val reward2 = String.format(res.getString(R.string.task_finish_reward), it.coin, it.integral)
                        tvFinishReward.text = reward2
                        stvState.text = "领奖励"
                        stvState.setBackgroundResource(R.drawable.bg_btn_gradient)
                        stvState.setStrokeColor(Color.parseColor("#ffffff"))
                        stvState.setTextColor(res.getColor(R.color.white))
                        stvState.tag = "1" // 可以领取奖励
                    }
                }
            } else {
                val stf = res.getString(R.string.task_state)
                val state = String.format(stf, it.curr_target, it.target)
                // Rows not yet done show progress made from curr_target and target.
                stvState.text = state
            }
            stvState.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if ("0" == stvState.tag) return
                    // Tag "1" or ids "1016" and "1017" claim a reward; other ids open a screen,
                    // and ids not listed do nothing.
                    if ("1" == stvState.tag || "1016" == it.task_id || "1017" == it.task_id) { // 领取
                        receiveReward(it, stvState, tvFinishReward)
                    } else {
                        when (it.task_id) {
                            "1013", "1015", "3000", "3007" -> {
                                // These ids close this page and open the main screen with
                                // arguments 0, 0; the later group uses 1, 1.
                                context.finish()
                                AppMainActivity.actionStart(context as Activity, 0, 0)
                            }
                            "1014" -> {
                                // Passes today's coin as a number, or 0 when signCoin is empty or
                                // not all digits.
                                SignInDialog.show(context as Activity, if (signCoin.isNotEmpty() && TextUtils.isDigitsOnly(signCoin)) signCoin.toInt() else 0, presenter)
                            }
                            "2010" -> {
                                InviteCodeActivity.actionStart(context as Context)
                                // Clearing the cache makes the routine tab fetch again when it is
                                // next drawn, so changes made on the opened screen show up.
                                routine_info = null
                            }
                            "2009", "2011", "2012", "3001", "3008", "4018", "4019", "4020", "4021", "4022" -> {
                                context.finish()
                                AppMainActivity.actionStart(context as Activity, 1, 1)
                            }
                            "3004" -> {
                                QQLogin.login(context as Context)
                                // The login, register and charge actions below all clear the
                                // novice cache for the same reason.
                                novice_info = null
                            }
                            "3006" -> {
                                SinaLogin.login(context as Context)
                                novice_info = null
                            }
                            "3005" -> {
                                WxLogin.login(context as Context)
                                novice_info = null
                            }
                            "3003" -> {
                                RegisterActivity.actionStart(context as Context, 0)
                                novice_info = null
                            }
                            "3002" -> {
                                ChargeActivity.actionStart(context as Context)
                                novice_info = null
                            }

                        }
                    }
                }
            })
            taskBarContainer.addView(item)
            index += 1
        }
    }

    /**
     * Set from today's sign entry in initPunchInData and read by the SignInDialog action.
     */
    public var signCoin: String = ""

    /**
     * The button is disabled while the request runs, and re-enabled on completion or error, so it
     * cannot send a second claim at the same time.
     */
    fun receiveReward(taskInfo: TaskBean.TaskInfoBean, stvState: SuperTextView, tvFinish: TextView) {
        val task_id = taskInfo.task_id
        presenter.receiveReward(task_id, object : Observer<BaseResult<String>> {
            override fun onComplete() {
                stvState.isEnabled = true
            }

            override fun onSubscribe(d: Disposable?) {
                stvState.isEnabled = false
            }

            override fun onNext(t: BaseResult<String>?) {
                t?.result?.status?.let { status ->
                    if (status.code == 0) {
                        // Marking the cached bean as received makes any later redraw from the
                        // cache show the row as completed without a new fetch.
                        taskInfo.receive_status = "1"
                        tvFinish.visibility = View.GONE
                        stvState.text = "已完成"
                        stvState.setTextColor(context.resources.getColor(R.color.read_theme_gray))
                        stvState.setStrokeColor(context.resources.getColor(R.color.table_divider))
                        stvState.setSolid(context.resources.getColor(R.color.white))
                        // Tag "0" makes later clicks on this row return at once.
                        stvState.tag = "0"
                    } else {
                        // A non-zero status leaves the row claimable and shows the server's
                        // message.
                        ToastUtil.showMessage(status.msg)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                stvState.isEnabled = true
                // On failure the row stays claimable, so the user can try again.
                ToastUtil.showMessage("领取失败，请稍候再试")
            }
        })
    }
}
