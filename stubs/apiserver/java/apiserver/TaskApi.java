// Stands in for the back-end's task center endpoints (tasks, awards, the share task).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonObject;

import static apiserver.Store.text;

/**
 * /mission/*: tasks by category; a finished task's award can be taken once (its HQ coins go to the
 * taker's hqbRecords of mydata.json); a WeChat share
 * finishes the share task. The newcomer guide is what /mission/state still has to show.
 */
class TaskApi {
	static void register(ApiServer server) {
		server.store.seed("task.json");
		server.on("/mission/state", false, req -> req.store.query("tasks", "categoryCode", "newcomer", "finishState", "false"));
		server.on("/mission/query", false, req -> req.store.query("tasks", "categoryCode", req.param("categoryCode")));
		server.on("/mission/takeAward", false, req -> {
			takeAward(req, req.param("code"));
			return null;
		});
		server.on("/mission/change", false, TaskApi::change);
		server.on("/mission/completeShare", false, TaskApi::completeShare);
	}

	/** Marks the finished task's award taken; a task not finished or already paid out fails. */
	private static JsonObject takeAward(Req req, String code) {
		JsonObject task = req.store.find("tasks", "code", code);
		if (task == null) {
			throw new ApiError("101", "任务不存在");
		}
		if (!task.get("finishState").getAsBoolean()) {
			throw new ApiError("102", "任务尚未完成");
		}
		if (task.get("awardTaken").getAsBoolean()) {
			throw new ApiError("103", "奖励已领取");
		}
		task.addProperty("awardTaken", true);
		JsonObject coins = new JsonObject();
		coins.addProperty("jobNo", text(req.account, "jobNo"));
		coins.addProperty("remark", text(task, "name"));
		coins.addProperty("amount", Integer.parseInt(text(task, "finishAward")));
		coins.addProperty("optsDateTime", System.currentTimeMillis());
		req.store.table("hqbRecords").add(coins);
		return task;
	}

	/** The page's mission {code, …} → {code, awards, awardsType}: the award taken. */
	static Object change(Req req) {
		JsonObject task = takeAward(req, req.param("code"));
		JsonObject award = new JsonObject();
		award.addProperty("code", text(task, "code"));
		award.addProperty("awards", Integer.parseInt(text(task, "finishAward")));
		award.addProperty("awardsType", text(task, "finishAwardType"));
		return award;
	}

	/** {taskId}: the share task is finished. */
	static Object completeShare(Req req) {
		JsonObject task = req.store.find("tasks", "code", req.param("taskId"));
		if (task == null) {
			throw new ApiError("101", "任务不存在");
		}
		task.addProperty("finishState", true);
		return null;
	}
}
