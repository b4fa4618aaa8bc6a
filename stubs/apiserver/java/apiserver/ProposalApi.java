// Stands in for the back-end's proposal (plan) endpoints.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static apiserver.Store.text;

/**
 * /applyProgress/*: the agent's plans, newest first, searchable by applicant or insured name;
 * copy, abolish, and mark an appointment as called.
 */
class ProposalApi {
	static void register(ApiServer server) {
		server.store.seed("proposal.json");
		server.on("/applyProgress/queryList", false, ProposalApi::queryList);
		server.on("/applyProgress/copyPlan", false, ProposalApi::copyPlan);
		server.on("/applyProgress/cancelPlan", false, ProposalApi::cancelPlan);
		server.on("/applyProgress/updateAppointment", false, ProposalApi::updateAppointment);
	}

	/** {tabId, pageSize, pageNum (1-based), name?} → [plan]. */
	static Object queryList(Req req) {
		String name = req.param("name");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject plan : req.store.table("proposals")) {
			boolean match = text(plan, "applicantName").contains(name);
			for (JsonElement insurant : plan.getAsJsonArray("planInsurantList")) {
				match |= text(insurant.getAsJsonObject(), "name").contains(name);
			}
			if (match) {
				found.add(plan);
			}
		}
		found.sort((a, b) -> text(b, "updateTime").compareTo(text(a, "updateTime")));
		int size = Integer.parseInt(req.param("pageSize"));
		int page = Math.max(Integer.parseInt(req.param("pageNum")), 1);
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
			rows.add(found.get(i));
		}
		return rows;
	}

	/** {planId, applyId} → the new plan's id; the copy is unread and has no appointments. */
	static Object copyPlan(Req req) {
		JsonObject copy = plan(req, "planId").deepCopy();
		String planId = "PL" + System.nanoTime();
		copy.addProperty("planId", planId);
		copy.addProperty("applyId", "");
		copy.addProperty("readFlag", 0);
		copy.addProperty("appointmentFlag", 0);
		copy.add("appointmentList", new JsonArray());
		copy.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		req.store.table("proposals").add(copy);
		return planId;
	}

	/** {planId, applyId}: the plan is abolished and no longer listed. */
	static Object cancelPlan(Req req) {
		req.store.table("proposals").remove(plan(req, "planId"));
		return true;
	}

	/** {id = planId, type = the appointment's index}: that appointment is marked as called. */
	static Object updateAppointment(Req req) {
		JsonArray appointments = plan(req, "id").getAsJsonArray("appointmentList");
		int index = Integer.parseInt(req.param("type"));
		if (index < 0 || index >= appointments.size()) {
			throw new ApiError("102", "预约记录不存在");
		}
		appointments.get(index).getAsJsonObject().addProperty("callFlag", 1);
		return true;
	}

	private static JsonObject plan(Req req, String field) {
		JsonObject plan = req.store.find("proposals", "planId", req.param(field));
		if (plan == null) {
			throw new ApiError("101", "计划书不存在");
		}
		return plan;
	}
}
