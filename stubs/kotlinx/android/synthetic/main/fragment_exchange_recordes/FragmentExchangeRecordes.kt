// Stands for what kotlin-android-extensions generated for res/layout/fragment_exchange_recordes.xml (that compiler
// plugin can't be had under Maven): the same package and property names, so ExchangeRecordsFragment's
// `import kotlinx.android.synthetic.main.fragment_exchange_recordes.*` compiles unchanged. As the generated code did,
// each property looks its view up in the fragment's view and is null once that view is gone; the Class.cast call
// gives the properties the same unchecked (platform) type the plugin gave them.
package kotlinx.android.synthetic.main.fragment_exchange_recordes

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.view.EmptyLayout

val Fragment.empty_layout get() = EmptyLayout::class.java.cast(view?.findViewById(R.id.empty_layout))
val Fragment.recycleView get() = RecyclerView::class.java.cast(view?.findViewById(R.id.recycleView))
val Fragment.swipe_refresh get() = SwipeRefreshLayout::class.java.cast(view?.findViewById(R.id.swipe_refresh))
