/*
 * Shows one asset balance, for coins, diamonds or read cards, chosen by the type extra, above a
 * two-page ViewPager of records. onCreate reads type and balance from the intent before initView
 * uses the type to pick the title, label, background and page fragments. For diamonds and read
 * cards it also adds a title-bar entry that opens a history screen. The pager and the record_title
 * RadioGroup mirror each other: page 0 pairs with record_get and page 1 with record_use.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.module.personal.fragment.ReadCardsFragment
import com.rallatec.cartoon.mankan.module.personal.fragment.RecordsFragment
import kotlin.jvm.JvmStatic

class AssetsActivity : BaseActivity() {

    /**
     * Must be one of the three TYPE_ constants, because initView indexes its arrays with viewType
     * - 1.
     */
    var viewType: Int = TYPE_COIN
    var balance: Int = 0
    /**
     * Ordered to match the TYPE_ constants, so TYPE_DIAMOND (2) picks index 1, bg_my_diamond.
     */
    var balanceBgs: Array<Int> = arrayOf(R.mipmap.bg_my_coin, R.mipmap.bg_my_diamond, R.mipmap.bg_my_read_card)

    companion object {
        const val TYPE_COIN = 1
        const val TYPE_DIAMOND = 2
        const val TYPE_READ_CARD = 3

        @JvmStatic
        fun actionStart(context: Context, viewType: Int, balance: Int) {
            val intent = Intent(context, AssetsActivity::class.java)
            intent.putExtra("type", viewType)
            intent.putExtra("balance", balance)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets)
        // Missing extras fall back to coins and a zero balance.
        viewType = intent?.getIntExtra("type", TYPE_COIN) ?: TYPE_COIN
        balance = intent?.getIntExtra("balance", 0) ?: 0
        initView()
    }

    private fun initView() {
        // Both string arrays are indexed the same way as balanceBgs, so each needs at least three
        // entries in type order.
        val titles = resources.getStringArray(R.array.assets_title)
        val balanceTypes = resources.getStringArray(R.array.assets_balance)
        title = titles[viewType - 1]
        findViewById<ImageView>(R.id.bg_view).setImageResource(balanceBgs[viewType - 1])
        findViewById<TextView>(R.id.balance_type).text = balanceTypes[viewType - 1]
        findViewById<TextView>(R.id.balance_view).text = balance.toString()

        val fragments = ArrayList<Fragment>()
        // Each branch adds exactly two fragments, the first shown as page 0 and the second as page
        // 1; a viewType outside the three constants would already have thrown at the array lookups
        // above.
        when (viewType) {
            TYPE_COIN -> {
                // The first argument follows viewType (1 for coins, 2 for diamonds) and the second
                // is 1 on the first page and 2 on the second.
                fragments.add(RecordsFragment.newInstance(1, 1))
                fragments.add(RecordsFragment.newInstance(1, 2))
            }
            TYPE_DIAMOND -> {
                fragments.add(RecordsFragment.newInstance(2, 1))
                fragments.add(RecordsFragment.newInstance(2, 2))
                addTitleEntry(R.string.title_activity_exchange_records) { ExchangeRecordsActivity.start(this) }
            }
            TYPE_READ_CARD -> {
                // is_get is true for the first page and false for the second, matching record_get
                // and record_use.
                fragments.add(ReadCardsFragment().apply {
                    arguments = Bundle().apply { putBoolean("is_get", true) }
                })
                fragments.add(ReadCardsFragment().apply {
                    arguments = Bundle().apply { putBoolean("is_get", false) }
                })
                addTitleEntry(R.string.read_card_history) { ReadCardListActivity.start(this) }
            }
        }
        findViewById<ViewPager>(R.id.viewPager).adapter = CustomFragmentAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the radio buttons in step when the user swipes; any page other than 0 selects
            // record_use.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<RadioGroup>(R.id.record_title).check(R.id.record_get)
                } else {
                    findViewById<RadioGroup>(R.id.record_title).check(R.id.record_use)
                }
            }
        })
        // Tapping a radio button moves the pager with smooth scrolling; any id other than
        // record_get goes to page 1.
        findViewById<RadioGroup>(R.id.record_title).setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.record_get) {
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, true)
            } else {
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, true)
            }
        }
    }

    /**
     * A text entry on the right of the title bar, as the recharge screen has for its records.
     */
    private fun addTitleEntry(text: Int, onClick: () -> Unit) {
        val entry = TextView(this)
        entry.setText(text)
        entry.setOnClickListener { onClick() }
        titlebarView.rightContainer.addView(entry)
    }
}
