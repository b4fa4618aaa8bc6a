/*
 * Turns each TaskCenterDataControl call into one posted request, except the two guide calls, which
 * route to a page instead. handleTask opens a task's entry page with the guide overlay, and
 * handleTaskStep repeats this for each next task until it is given null. Query, award and reward
 * calls answer through the caller's callback. The share report is posted without one, so its
 * outcome never reaches the caller.
 */
package com.dallelix.insurance.modules.taskcenter.service;

import android.app.Activity;
import android.os.Bundle;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modules.taskcenter.control.TaskCenterDataControl;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskMissionChangeItemData;
import com.dallelix.insurance.modules.taskcenter.request.CompleteShareRequest;
import com.dallelix.insurance.modules.taskcenter.request.MissionChangeRequest;
import com.dallelix.insurance.modules.taskcenter.request.TakeAwardRequest;
import com.dallelix.insurance.modules.taskcenter.request.TaskQueryRequest;
import com.dallelix.insurance.modules.taskcenter.request.TaskStateRequest;
import com.cybelor.fosunhealth.R;

/**
 * Implements TaskCenterDataControl with one request per call.
 */
public class TaskCenterService extends BaseService implements TaskCenterDataControl {
    // 新人指引
    private static final String GUIDE_CATEGORY = "newcomer";
    /**
     * Sent together with GUIDE_CATEGORY, so queryTaskGuide asks for this one newcomer task.
     */
    private static final String GUIDE_TASK = "task.newcomer.guide";

    @Override
    public void queryTasks(RequestCallback callback) {
        post(new TaskStateRequest(), callback);
    }

    @Override
    public void handleTask(Activity activity, TaskItemData task) {
        // The entry page reads the bundle as "pagebundle" and lays the guide picture over itself.
        Bundle bundle = new Bundle();
        // The page id goes both as the route target and inside the bundle, so the opened page can
        // read its own id.
        bundle.putString("pageid", task.entrySchema);
        // A drawable resource id, not an image; the entry page draws it over itself as the guide
        // picture.
        bundle.putInt("overridedrawable", R.drawable.task_guide_overlay);
        HQAppManager.instance.routeModulePage(activity, task.entrySchema, bundle, null);
    }

    @Override
    public void handleTaskStep(Activity activity, TaskItemData task) {
        // A null task ends the guide, so nothing is routed.
        if (task != null) {
            handleTask(activity, task);
        }
    }

    @Override
    public void requestMissionChange(TaskMissionChangeItemData item, RequestCallback callback) {
        MissionChangeRequest request = new MissionChangeRequest(item);
        // Has the reply's data parsed as TaskMissionChangeItemData, which MissionChangeRequest
        // then also sets as the result.
        request.setResponseType(TaskMissionChangeItemData.class);
        post(request, callback);
    }

    @Override
    public void takeTreasureAward(String code, RequestCallback callback) {
        post(new TakeAwardRequest(code), callback);
    }

    @Override
    public void completeShareTask(String taskId) {
        // No callback, so neither success nor failure of the report is passed back.
        post(new CompleteShareRequest(taskId), null);
    }

    @Override
    public void queryTaskGuide(RequestCallback callback) {
        TaskQueryRequest request = new TaskQueryRequest();
        request.categoryCode = GUIDE_CATEGORY;
        request.taskCode = GUIDE_TASK;
        post(request, callback);
    }
}
