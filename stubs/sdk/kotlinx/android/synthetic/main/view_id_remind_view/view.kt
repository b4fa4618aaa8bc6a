// Stands in for the Kotlin Android Extensions view accessors of layout view_id_remind_view.
package kotlinx.android.synthetic.main.view_id_remind_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybelor.fosunhealth.R

val View.remind_text: TextView get() = findViewById<TextView>(R.id.remind_text)!!
val View.src_image: ImageView get() = findViewById<ImageView>(R.id.src_image)!!
val View.icon_image: ImageView get() = findViewById<ImageView>(R.id.icon_image)!!
