// Stands in for the Kotlin Android Extensions view accessors of layout item_schedule_comment_layout.
package kotlinx.android.synthetic.main.item_schedule_comment_layout.view

import android.view.View
import android.widget.TextView
import com.cybelor.fosunhealth.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A missing view throws here; the plugin's accessor returns null.
 */
val View.avatar_image: SimpleDraweeView get() = findViewById<SimpleDraweeView>(R.id.avatar_image)!!
val View.name_text: TextView get() = findViewById<TextView>(R.id.name_text)!!
val View.time_text: TextView get() = findViewById<TextView>(R.id.time_text)!!
val View.content_text: TextView get() = findViewById<TextView>(R.id.content_text)!!
val View.delete_text: TextView get() = findViewById<TextView>(R.id.delete_text)!!
