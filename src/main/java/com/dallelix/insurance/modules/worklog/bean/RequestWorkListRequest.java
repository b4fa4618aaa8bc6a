package com.dallelix.insurance.modules.worklog.bean;

/**
 * Body of the note list queries. Dates are millisecond strings; isCurrentUser is "Y" or "N".
 */
public class RequestWorkListRequest {
    public String userCode;
    public String title;
    public String startDate;
    public String endDate;
    public String isCurrentUser;
    public int pageNum;
    public int pageSize;
}
