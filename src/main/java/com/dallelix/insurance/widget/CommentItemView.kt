/*
 * Shows one schedule comment as a white padded row with avatar, name, creation time, text and an
 * optional delete action. Setting comment rebinds all child views. Tapping delete posts a
 * CommentDeleteEvent carrying that comment on RxBus, and whoever listens on the bus handles the
 * removal.
 */
package com.dallelix.insurance.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.dallelix.insurance.appbase.UrlResolver
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo
import com.dallelix.insurance.modules.worklog.bean.Comment
import com.dallelix.insurance.util.DateUtils2
import com.dallelix.insurance.util.ResourceUtil
import com.dallelix.insurance.util.RxBus
import com.cybelor.fosunhealth.R
import kotlinx.android.synthetic.main.item_schedule_comment_layout.view.*
import java.util.Date

class CommentItemView : ConstraintLayout {

    companion object {

        private const val TAG = "CommentItemView"
    }

    var comment: Comment? = null
        set(value) {
            field = value
            bindComment()
        }

    data class CommentDeleteEvent(val comment: Comment) : RxBus.BusEvent

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, i: Int)
            : super(context, attributeSet, i)

    init {
        val itemMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen15)
        // The layout must be inflated before the listener below is set, because delete_text is
        // looked up among the inflated children.
        View.inflate(context, R.layout.item_schedule_comment_layout, this)
        setBackgroundColor(Color.WHITE)
        setPadding(itemMargin, itemMargin, itemMargin, itemMargin)

        delete_text.setOnClickListener {
            // Nothing is posted while no comment is bound.
            comment?.let {
                RxBus.getInstance().post(CommentDeleteEvent(it))
            }
        }
    }

    private fun bindComment() {
        // A null comment is bound from a default Comment() instead of being skipped, so the views
        // still get rewritten.
        val cmmt = this.comment ?: Comment()
        val accountInfo = AccountInfo.get()

        if (TextUtils.isEmpty(cmmt.staffImageHeader)) {
            // Without an avatar URL, the fallback drawable is chosen by the sex of the signed-in
            // account from AccountInfo, not by the commenter.
            val srcId = ResourceUtil.getDrawableByName(accountInfo.sex)
            avatar_image.setImageDrawable(srcId)
        } else {
            avatar_image.setImageURI(UrlResolver.resolveUrl(cmmt.staffImageHeader))
        }
        name_text.text = cmmt.staffName
        val date = Date().apply {
            time = cmmt.gmtCreator?.toLong() ?: 0
        }
        // A missing gmtCreator becomes time 0, which shows as an empty string rather than a
        // formatted epoch.
        time_text.text = if (date.time == 0L) "" else DateUtils2.formatWithPattern(date, "yyyy-MM-dd HH:mm")
        content_text.text = cmmt.reviewInfo
        // GONE rather than INVISIBLE, so the row reflows when delete is not allowed.
        delete_text.visibility = if (cmmt.deleteEnable) View.VISIBLE else View.GONE
    }
}
