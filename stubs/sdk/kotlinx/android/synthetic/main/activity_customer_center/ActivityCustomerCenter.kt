// Stands in for the Kotlin Android Extensions view accessors of layout activity_customer_center.
package kotlinx.android.synthetic.main.activity_customer_center

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybelor.fosunhealth.R

val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.customer_head_layout: View get() = findViewById<View>(R.id.customer_head_layout)!!
