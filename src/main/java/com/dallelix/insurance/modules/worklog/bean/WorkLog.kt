/*
 * Holds one work log entry as a serializable record, with comments read from the JSON field
 * listReviewNoteVO. The all-day flag is stored as a "Y"/"N" string and exposed as a Boolean, while
 * comment count and read state are recomputed from commentList on every access. isEmpty tells
 * whether the main input fields are blank, and the secondary constructor copies another entry.
 */
package com.dallelix.insurance.modules.worklog.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WorkLog(var id:String? = null,
                   /**日志标题*/
                   var title:String? = null,
                   /**日志类型*/
                   var noteType:String? = null,
                   /**是否全天：Y、N*/
                   var isFullDay:String? = FULL_DAY_NO,
                   var startDate:String? = null,
                   var endDate:String? = null,
                   /**客户*/
                   var customer:String? = null,
                   /**手机号码*/
                   var customerPhone:String? = null,
                   /**目标*/
                   var goal:String? = null,
                   var noteAddress:String? = null,
                   /**
                    * 地址数据：GPS；用英文半角“,”分割
                    * 数据顺序：纬度，经度，高度/海拔，速度，方位角，定位的方法，卫星个数
                    */
                   var location:String? = null,
                   /**地址*/
                   var locationDesc1:String? = null,
                   /**地址描述*/
                   var locationDesc2:String? = null,
                   /**image path*/
                   var imageUrl:List<String>? = null,
                   /**工作内容*/
                   var remark:String? = null,
                   @SerializedName("listReviewNoteVO")
                   var commentList:MutableList<Comment>? = null,
                   /**营业部*/
                   var branch:String? = null,
                   /**主管*/
                   var financialManager:String? = null

) : Serializable {

    /**是否全天*/
    var isAllDay:Boolean
        get() = TextUtils.equals(isFullDay, FULL_DAY_YES)
        set(value) {
            // The getter treats null or any string other than "Y" as not all-day, while the setter
            // writes only "Y" or "N".
            isFullDay = if(value) FULL_DAY_YES else FULL_DAY_NO
    }

    /**评论数*/
    var commentSize:Int = 0
        get() = commentList?.size?:0

    /**Read when there are no comments or every comment has been read*/
    var isRead:Boolean = true
        get() {
            // A null or empty commentList gives commentSize 0, so the entry counts as read.
            if(commentSize==0) return true

            var read = true

            // A single comment whose isReader() is false makes the result false, though the loop
            // still visits every comment.
            commentList?.forEach {
                if(!it.isReader()) read = false
            }

            return read
        }

    /**是否为空：都没有填写*/
    fun isEmpty():Boolean {
        // Dates, noteAddress, both location descriptions, branch, financialManager and comments
        // are not checked, and isFullDay must be exactly "N", so "Y" or null makes the entry
        // non-empty.
        if(TextUtils.isEmpty(title)
            && TextUtils.isEmpty(noteType)
            && FULL_DAY_NO==isFullDay
            && TextUtils.isEmpty(customer)
            && TextUtils.isEmpty(customerPhone)
            && TextUtils.isEmpty(goal)
            && TextUtils.isEmpty(location)
            && imageUrl.isNullOrEmpty()
            && TextUtils.isEmpty(remark)) {
            return true
        }
        return false
    }

    fun addComment(comment: Comment){
        // Creates the list on first use, since commentList may be null.
        if (commentList == null){
            commentList = mutableListOf(comment)
        }else{
            commentList!!.add(comment)
        }
    }

    /**
     * Lists are shared, not copied, so adding a comment to the copy also changes the source, and a
     * null log gives isFullDay null rather than "N".
     */
    constructor(log:WorkLog?):this(log?.id,
        log?.title,
        log?.noteType,
        log?.isFullDay,
        log?.startDate,
        log?.endDate,
        log?.customer,
        log?.customerPhone,
        log?.goal,
        log?.noteAddress,
        log?.location,
        log?.locationDesc1,
        log?.locationDesc2,
        log?.imageUrl,
        log?.remark,
        log?.commentList,
        log?.branch,
        log?.financialManager)

    companion object {
        val FULL_DAY_YES = "Y"
        val FULL_DAY_NO = "N"
    }
}
