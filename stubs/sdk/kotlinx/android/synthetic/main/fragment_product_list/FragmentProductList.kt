// Stands in for the Kotlin Android Extensions view accessors of layout fragment_product_list.
package kotlinx.android.synthetic.main.fragment_product_list

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.cybelor.fosunhealth.R

val Fragment.recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.emptyTextView: TextView get() = view!!.findViewById<TextView>(R.id.emptyTextView)!!
