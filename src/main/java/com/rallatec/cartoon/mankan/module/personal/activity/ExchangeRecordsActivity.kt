/*
 * Shows exchange records in a fragment and drives its filters from this screen. A radio group
 * picks the record type, and a monthly panel picks a year and month. Each change is written into
 * the fragment's type or sign field, and then the fragment's onRefresh is called. The fragment is
 * created and placed before any listener is attached, so the lateinit field is set before the
 * handlers read it.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.module.personal.fragment.ExchangeRecordsFragment
import kotlinx.android.synthetic.main.activity_exchange_records.*

class ExchangeRecordsActivity : BaseActivity() {

    lateinit var fragment: ExchangeRecordsFragment
    lateinit var formatDate:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_records)
        formatDate = getString(R.string.year_month_format)
        fragment = ExchangeRecordsFragment()
        var transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_container, fragment)
        transaction.commit()

        // The default choice is checked before the listener is attached, so it causes no refresh.
        // After that, every change reloads the list, even a checked id that maps to no type.
        radioGroup.check(R.id.all)
        radioGroup.setOnCheckedChangeListener { group, i ->
            when (i) {
                R.id.all -> fragment.type = 0
                R.id.input -> fragment.type = 1
                R.id.output -> fragment.type = 2
                else -> {
                }
            }

            fragment.onRefresh()
        }
        setTitle(R.string.title_activity_exchange_records)

        // The panel shows only while the monthly switch is checked. Confirming a new month hides
        // the panel again without unchecking the switch.
        monthly.setOnCheckedChangeListener { buttonView, isChecked ->
            filterContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        initFilterView()
    }

    fun initFilterView() {
        btn_confirm.setOnClickListener {
            var year = input_year.text
            var month = input_month.text
            if(TextUtils.isEmpty(year) ||  TextUtils.isEmpty(month)){
                ToastUtil.showMessage(baseContext, R.string.year_month_tips)
                return@setOnClickListener
            }
            var y  = year.toString().toInt()
            var m = month.toString().toInt()
            var sign = String.format(formatDate,y,m)
            var signInt = sign.toInt()

            // Both the combined integer and the month are range-checked. An out-of-range value
            // shows the same hint as empty input and leaves the filter unchanged.
            if(201801 > signInt || 205012 < signInt || 1 > m || 12 < m){
                ToastUtil.showMessage(baseContext, R.string.year_month_tips)
                return@setOnClickListener
            }

            // The list refreshes and the panel closes only when the chosen month differs from the
            // current filter. Confirming the same month again changes nothing, and the panel stays
            // open.
            if (fragment.sign != signInt) {
                fragment.sign = signInt
                fragment.onRefresh()
                filterContainer.visibility = View.GONE
            }

        }
        // Reset restores the default inputs and clears the filter by setting sign to 0. It reloads
        // only if a month filter was active, so pressing it twice reloads once.
        reset.setOnClickListener {
            input_year.setText("2018")
            input_month.setText("1")
            if (fragment.sign != 0) {
                fragment.sign = 0
                fragment.onRefresh()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExchangeRecordsActivity::class.java))
        }
    }
}
