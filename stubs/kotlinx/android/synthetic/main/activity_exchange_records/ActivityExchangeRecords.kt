// Stands for what kotlin-android-extensions generated for res/layout/activity_exchange_records.xml (that compiler
// plugin can't be had under Maven): the same package and property names, so ExchangeRecordsActivity's
// `import kotlinx.android.synthetic.main.activity_exchange_records.*` compiles unchanged. Each property looks its
// view up in the activity's content, as the generated code did.
package kotlinx.android.synthetic.main.activity_exchange_records

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import com.rallatec.cartoon.mankan.R

val Activity.radioGroup: RadioGroup get() = findViewById(R.id.radioGroup)
val Activity.monthly: CompoundButton get() = findViewById(R.id.monthly)
val Activity.filterContainer: View get() = findViewById(R.id.filterContainer)
val Activity.btn_confirm: View get() = findViewById(R.id.btn_confirm)
val Activity.input_year: EditText get() = findViewById(R.id.input_year)
val Activity.input_month: EditText get() = findViewById(R.id.input_month)
val Activity.reset: View get() = findViewById(R.id.reset)
