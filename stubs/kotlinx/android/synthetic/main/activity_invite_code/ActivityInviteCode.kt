// Stands for what kotlin-android-extensions generated for res/layout/activity_invite_code.xml (that compiler
// plugin can't be had under Maven): the same package and property names, so InviteCodeActivity's
// `import kotlinx.android.synthetic.main.activity_invite_code.*` compiles unchanged. Each property looks its
// view up in the activity's content, as the generated code did.
package kotlinx.android.synthetic.main.activity_invite_code

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem3Layout

val Activity.web_view: WebView get() = findViewById(R.id.web_view)
val Activity.nested_scrollview: NestedScrollView get() = findViewById(R.id.nested_scrollview)
val Activity.free_book: AdRecommendItem3Layout get() = findViewById(R.id.free_book)
val Activity.tv_net_error: TextView get() = findViewById(R.id.tv_net_error)
val Activity.share_container: View get() = findViewById(R.id.share_container)
val Activity.share_title_view: View get() = findViewById(R.id.share_title_view)
val Activity.wechat: View get() = findViewById(R.id.wechat)
val Activity.wechat_circle: View get() = findViewById(R.id.wechat_circle)
val Activity.qq: View get() = findViewById(R.id.qq)
val Activity.qq_circle: View get() = findViewById(R.id.qq_circle)
val Activity.weibo: View get() = findViewById(R.id.weibo)
