package com.dallelix.insurance.modules.taskcenter.control;

import android.app.Activity;

import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskMissionChangeItemData;

/**
 * Task center data calls; every ActivityBase holds it.
 */
public interface TaskCenterDataControl extends ModuleDataControl {

    /**
     * 待引导的任务，data为List&lt;TaskItemData&gt;
     */
    void queryTasks(RequestCallback callback);

    /**
     * 打开任务入口页，并在该页显示引导图
     */
    void handleTask(Activity activity, TaskItemData task);

    /**
     * 引导图点击后：task为空时引导结束
     */
    void handleTaskStep(Activity activity, TaskItemData task);

    /**
     * 领取任务奖励，回调的第四个参数为兑换结果TaskMissionChangeItemData
     */
    void requestMissionChange(TaskMissionChangeItemData item, RequestCallback callback);

    /**
     * 开宝箱领奖
     */
    void takeTreasureAward(String code, RequestCallback callback);

    /**
     * 分享成功后完成分享任务
     */
    void completeShareTask(String taskId);

    /**
     * 新人指引任务，data为TaskItemData（没有时为null）
     */
    void queryTaskGuide(RequestCallback callback);
}
