/*
 * Asks a server whether the user may claim a one-time coin reward. If so, it shows the gift
 * dialog, claims the reward, and announces success over EventBus. The Retrofit service is built
 * once at construction, and the base request parameter map is rebuilt before each request.
 * isGiveCoin records where the claim comes from, and both coin dialogs read that later to decide
 * whether to show tips. Results reach the caller through CallBack: 0 for request errors, refusals
 * or closing the coin dialog, and 1 for closing the result dialog.
 */
package com.rallatec.cartoon.mankan.module.home.ad

import android.app.Activity
import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.retrofit.SimpleRetrofit
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity
import com.rallatec.cartoon.mankan.module.login.event.BindEvent
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent
import com.rallatec.cartoon.mankan.module.signin.dialog.NewUserGiftDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaymentVersion(val context: Context) {

	/**
	 * Either TYPE_OTHER or TYPE_READER; set by isGiveCoin and read by both dialogs to decide
	 * whether the tips view is shown.
	 */
	var mType = TYPE_OTHER
	/**
	 * Amount last passed to showCoinDialog.
	 */
	var mCoin = 0
	/**
	 * Kept so that a second showCoinDialog call returns early while this dialog is still showing.
	 */
	var rewardsDialog: AppCompatDialog? = null
	var mCallBack: CallBack? = null

	/**
	 * Base request parameters, replaced by a freshly built map before every request.
	 */
	var paramsMap: MutableMap<String, String>

	fun setCallBack(callBack: CallBack) {
		mCallBack = callBack
	}

	/**
	 * Reward endpoints, created once in init on top of SimpleRetrofit.
	 */
	val apiService: ADsService

	init {
		val retrofitHelper = RetrofitHelper()
		paramsMap = JsonUtils.jsonStrToMap(BaseRequestParams().toJsonStr())
		retrofitHelper.setRetrofit(SimpleRetrofit())
		apiService = retrofitHelper.createService(ADsService::class.java)
	}

	/**
	 * When logged in, posts the claim; otherwise it only opens login, with no request and no
	 * callback. Status code 0 records the reward as got, so later isGiveCoin calls do nothing, and
	 * posts a PayActionEvent with errCode 90000. Errors are only printed.
	 */
	private fun getCoinReword(coinCount: Int) {
		if (UserUtils.isLogin()) {
			paramsMap = JsonUtils
					.jsonStrToMap(BaseRequestParams().toJsonStr())
			apiService.getCoinReword(paramsMap)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(object : io.reactivex.Observer<BaseResult<String>> {
						override fun onSubscribe(d: Disposable?) {
						}

						override fun onError(e: Throwable?) {
							e?.printStackTrace()
						}

						override fun onNext(result: BaseResult<String>) {
							if (result.result.status.code == 0) {
								SettingManager.getInstance().setRewardsGot()
								val event = PayActionEvent()
								event.errCode = 90000
								EventBus.getDefault().post(event)
							}
						}

						override fun onComplete() { }
					})
		} else{
			LoginActivity.actionStart(context)
		}
	}

	/**
	 * 是否可以领取金币
	 */
	fun isGiveCoin(type: Int) {
		// Once the reward is recorded as got, nothing happens, not even a callback.
		if (!SettingManager.getInstance().isGetRewards){
			mType = type
			paramsMap = JsonUtils
					.jsonStrToMap(BaseRequestParams().toJsonStr())
			apiService.isGiveCoin(paramsMap)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(object : io.reactivex.Observer<BaseResult<RewardsStatus>> {
						override fun onSubscribe(d: Disposable?) {}
						override fun onError(e: Throwable?) {
							e?.printStackTrace()
							mCallBack?.onCallBack(0)
						}

						override fun onNext(result: BaseResult<RewardsStatus>?) {
							if (result == null) return
							// Code 0 means the coin may be given. The gift dialog and the claim
							// only run when context is an Activity; otherwise no callback is sent.
							if (result.result.status.code == 0) {
								if(context is Activity){
									NewUserGiftDialog.show(context)
									getCoinReword(result.result.data.coin)
								}
							} else {
								// Any other status is logged and reported to the caller as 0.
								Log.i("paymentVersion", " ".plus(result.result.status.toString()))
								mCallBack?.onCallBack(0)
							}
						}

						override fun onComplete() {
						}
					})
		}
	}

	/**
	 * Delivered on the main thread, and only while showCoinDialog keeps this object registered.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun handleLoginEvent(event: BindEvent) {
		when (event.code) {
			0 -> {
			}
			else -> {
			}
		}
	}

	fun showCoinDialog(coinCount: Int) {
		// Returning here also avoids a second EventBus register call for the same object.
		if (rewardsDialog?.isShowing == true)
			return
		mCoin = coinCount
		// Registration is undone by the dismiss listener below, or at once if the dialog is not shown.
		EventBus.getDefault().register(this)
		rewardsDialog = AppCompatDialog(context, R.style.full_screen_dialog)
		val view = View.inflate(context, R.layout.layout_coin_bg, null)
		val getCoin = view.findViewById<Button>(R.id.get_now)
		val text = view.findViewById<TextView>(R.id.text3)
		val textTips = view.findViewById<TextView>(R.id.tv_tips)
		// For reader-page claims the amount is formatted into the tips text, e.g. 50 fills the
		// placeholder of tips_coin_reader.
		if(mType == TYPE_READER){
			val formatStringReward = context.getString(R.string.tips_coin_reader)
			val reWard = String.format(formatStringReward, coinCount)
			textTips.text = reWard
			textTips.visibility = View.VISIBLE
		}
		text.text = coinCount.toString()
		getCoin.setOnClickListener({
		})
		val close = view.findViewById<ImageButton>(R.id.btn_close)
		// Requires context to be an Activity; the cast throws otherwise.
		val activity = context as Activity
		close.setOnClickListener {
			// Clicks are ignored while the activity is finishing; otherwise the dialog closes and
			// 0 is reported.
			if (!activity.isFinishing) {
				rewardsDialog?.dismiss()
				mCallBack?.onCallBack(0)
			}
		}
		rewardsDialog?.setContentView(view)
		if (!activity.isFinishing)
			rewardsDialog?.show()
		else
			EventBus.getDefault().unregister(this)
		rewardsDialog?.setOnDismissListener({
			EventBus.getDefault().unregister(this)
		})
	}

	/**
	 * Creates a new dialog on every call, with no showing check and no EventBus registration. The
	 * amount fills both text3 and the format_reward sentence, and closing reports 1.
	 */
	fun showResultDialog(coinCount: Int) {
		val rewardDialog = AppCompatDialog(context, R.style.full_screen_dialog)
		val view = View.inflate(context, R.layout.layout_coin_got, null)
		val close = view.findViewById<ImageButton>(R.id.btn_close)
		val text = view.findViewById<TextView>(R.id.text3)
		val reward = view.findViewById<TextView>(R.id.text7)
		val formatStringReward = context.getString(R.string.format_reward)
		val textTips = view.findViewById<TextView>(R.id.tv_tips)
		// Reader-page claims only reveal the tips view here; its text is whatever the layout
		// holds.
		if(mType == TYPE_READER){
			textTips.visibility = View.VISIBLE
		}
		val reWard = String.format(formatStringReward, coinCount)
		reward.text = reWard
		text.text = coinCount.toString()
		close.setOnClickListener {
			rewardDialog.dismiss()
			mCallBack?.onCallBack(1)
		}
		rewardDialog.setContentView(view)
		rewardDialog.show()
	}

	companion object {
		const val TYPE_OTHER = 0//其他地方领取
		const val TYPE_READER = 1//阅读页领取
	}
}
