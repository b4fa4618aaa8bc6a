/*
 * Holds one insured person's details within a plan, such as name, gender, birthday and
 * relationships, plus insureSeq, which is their order and defaults to 0.
 */
package com.dallelix.insurance.modules.proposal.entry

import java.io.Serializable

data class PlanInsurant (
        var insureId: String?=null,//被保人id
        var planId: String?=null,//计划书id
        var name: String?=null,//被保人姓名
        var genderCode: String?=null,//性别
        var occupation: String?=null,//职业
        var birthday: String?=null,//出生日期
        var relation: String?=null,//与投保人关系
        var relationFristInsure: String?=null,//与第一被保人关系
        var insureSeq: Int=0//被保人序号
): Serializable
