package com.dallelix.insurance.modules.worklog.data;

import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.worklog.bean.Comment;
import com.dallelix.insurance.modules.worklog.bean.ScheduleTypes;
import com.dallelix.insurance.modules.worklog.bean.WorkLog;

import rx.Observable;

/**
 * Callback methods report through RequestCallback. Observable methods emit one value and then
 * complete, or fail with onError. In WorkLogRepository a result code of 0 means success.
 */
public interface WorkLogDataSource {
    /**
     * 保存日程信息接口
     *
     * @param item     日程信息
     * @param callback 返回保存日程对象
     */
    void saveWorkLog(WorkLog item, RequestCallback callback);

    /**
     * 获取保日程信息接口
     *
     * @param noteId   日程id
     * @param callback 返回日程信息
     */
    void getWorkLog(String noteId, RequestCallback callback);

    /**
     * 删除日程信息接口
     *
     * @param noteId   日程id
     */
    void deleteWorkLog(String noteId, RequestCallback callback);

    /**
     * 获取是否有下属信息
     */
    void getAgentInfo(RequestCallback callback);

    /**
     * 根据日程日期查询日程信息
     *
     * @param currentUser 是否为我的日程
     * @param userCode    用户id
     */
    void getWorkLogsByDate(boolean currentUser, String userCode, long startDate, long endDate, RequestCallback callback);

    /**
     * 根据分页查询日程
     *
     * @param currentUser 是否我的日程
     * @param userCode    用户id
     * @param title       日程标题
     * @param pageSize    要加载的条目数量
     * @param pageNum     页码
     */
    void getWorkLogsByPage(boolean currentUser, String userCode, String title, int pageSize, int pageNum, RequestCallback callback);

    /**
     * 添加备注
     *
     * @param path    日程id
     * @param comment 备注内容
     */
    Observable<Comment> addComment(String path, String comment);

    /**
     * 删除备注
     *
     * @param path 备注id
     */
    Observable<Boolean> deleteComment(String path);

    /**
     * 提交审核
     *
     * @param noteId 日程id
     */
    Observable<Boolean> submitWorkLog(String noteId);

    /**
     * 获取备注类型
     */
    Observable<ScheduleTypes> fetchScheduleTypes();

    /**
     * 获取推广渠道
     */
    Observable<String> getCurrentUserCode();
}
