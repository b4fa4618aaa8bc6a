/*
 * Implements KaoqinDataService by building one request object per call, filling it from the
 * arguments and passing it with the caller's callback to the inherited post(). The statistics,
 * calendar and subordinate calls set the month and a response type. getRemedyRecords sets neither.
 * submitSign unpacks a parameter map whose keys match those built by SignRecordActivity.signIn.
 */
package com.dallelix.insurance.modules.kaoqin.service;

import android.content.Context;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.kaoqin.request.RemedyRecordRequest;
import com.dallelix.insurance.modules.kaoqin.request.SignCalendarRequest;
import com.dallelix.insurance.modules.kaoqin.request.SignStatisticsRequest;
import com.dallelix.insurance.modules.kaoqin.request.SubmitSignRequest;
import com.dallelix.insurance.modules.kaoqin.request.SubordinateRequest;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SignCalendar;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SignStatisticsInfo;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SubordinateInfo;

import java.util.List;
import java.util.Map;

public class KaoqinModule extends BaseService implements KaoqinDataService {

    @Override
    public void init(Context context, AppModule module) {
        super.init(context, module);
    }

    @Override
    public void getSignStatistics(String month, RequestCallback requestCallback) {
        SignStatisticsRequest request = new SignStatisticsRequest();
        request.setMonth(month);
        request.setResponseType(SignStatisticsInfo.class);
        post(request, requestCallback);
    }

    @Override
    public void getSignCalendar(String month, RequestCallback requestCallback) {
        SignCalendarRequest request = new SignCalendarRequest();
        request.setMonth(month);
        // SignCalendar is the type the sign screen casts the result to.
        request.setResponseType(SignCalendar.class);
        post(request, requestCallback);
    }

    @Override
    public void getRemedyRecords(RequestCallback requestCallback) {
        RemedyRecordRequest request = new RemedyRecordRequest();
        // No month and no response type are set; the remedy screen casts the result to a list
        // itself.
        post(request, requestCallback);
    }

    @Override
    public void submitSign(Map<String, Object> params, RequestCallback requestCallback) {
        SubmitSignRequest request = new SubmitSignRequest();
        // A missing or null "comments" entry becomes an empty string. A present value must be a
        // String, or the cast throws.
        String comments = "";
        if (params.get("comments") != null) {
            comments = (String) params.get("comments");
        }
        request.setComments(comments);
        // "date" and "images" are cast without checks, so a null images list is passed on
        // unchanged.
        request.setDate((String) params.get("date"));
        request.setImages((List<String>) params.get("images"));
        post(request, requestCallback);
    }

    @Override
    public void getSubordinates(String month, RequestCallback requestCallback) {
        SubordinateRequest request = new SubordinateRequest();
        request.setMonth(month);
        request.setResponseType(SubordinateInfo.class);
        post(request, requestCallback);
    }
}
