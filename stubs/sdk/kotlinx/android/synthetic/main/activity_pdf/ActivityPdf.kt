// Stands in for the Kotlin Android Extensions view accessors of layout activity_pdf.
package kotlinx.android.synthetic.main.activity_pdf

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.cybelor.fosunhealth.R
import com.github.barteksc.pdfviewer.PDFView

/**
 * Looked up on every read; the plugin's accessors cache the view.
 */
val Activity.titleLayout: RelativeLayout get() = findViewById<RelativeLayout>(R.id.titleLayout)!!
val Activity.tv_close: TextView get() = findViewById<TextView>(R.id.tv_close)!!
val Activity.tv_share: TextView get() = findViewById<TextView>(R.id.tv_share)!!
val Activity.titleTextView: TextView get() = findViewById<TextView>(R.id.titleTextView)!!
val Activity.pdfview: PDFView get() = findViewById<PDFView>(R.id.pdfview)!!
