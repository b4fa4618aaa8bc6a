// Stands in for the back-end's /income endpoints (earnings, their distribution, rankings, first-year commissions, group income).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.Store.text;

/**
 * /income/*: the agent's figures by staffNo, the logged-in agent's first-year commissions by
 * month, and the organisation tree (sub groups by parentCode, bred groups by bredFrom).
 */
class IncomeApi {
	private static final Gson gson = new Gson();

	static void register(ApiServer server) {
		server.store.seed("income.json");
		server.on("/income/myEarning", false, IncomeApi::myEarning);
		server.on("/income/earnings", false, IncomeApi::earnings);
		server.on("/income/yearCumula", false, IncomeApi::yearCumula);
		server.on("/income/annualCommission", false, IncomeApi::annualCommission);
		server.on("/income/groupIncome", false, IncomeApi::groupIncome);
	}

	private static JsonObject staffRow(Req req, String table) {
		JsonObject row = req.store.find(table, "staffNo", req.param("staffNo"));
		if (row == null) {
			throw new ApiError("111", "暂无收入数据");
		}
		return row;
	}

	/** {staffNo} → {myEarning: {totalEarnings, actualEarning, firstYearCommi, alreadyWithdraw, map: detail entries}}. */
	static Object myEarning(Req req) {
		JsonObject value = new JsonObject();
		value.add("myEarning", staffRow(req, "myEarnings"));
		return value;
	}

	/** {staffNo} → {map: the income distribution entries}. */
	static Object earnings(Req req) {
		return staffRow(req, "earnings");
	}

	/** {staffNo} → {nationalRanking, cityRanking} in percent. */
	static Object yearCumula(Req req) {
		return staffRow(req, "yearCumula");
	}

	/** {month: yyyy-MM, pageNum (from 1), pageSize} → one page of the month's first-year commissions. */
	static Object annualCommission(Req req) {
		List<JsonObject> rows = req.store.query("annualCommissions", "jobNo", text(req.account, "jobNo"), "month", req.param("month"));
		int size = Integer.parseInt(req.param("pageSize")), from = (Integer.parseInt(req.param("pageNum")) - 1) * size;
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	/** {uPhone, groupCode ("": the group uPhone leads; an empty uPhone leads none)} → {currentGroup, subGroups, bredGroups}, or {}. */
	static Object groupIncome(Req req) {
		String phone = req.param("uPhone");
		JsonObject group = !req.param("groupCode").isEmpty() ? req.store.find("groups", "orgCode", req.param("groupCode"))
				: phone.isEmpty() ? null : req.store.find("groups", "leaderPhone", phone);
		JsonObject value = new JsonObject();
		if (group != null) {
			value.add("currentGroup", group);
			value.add("subGroups", gson.toJsonTree(req.store.query("groups", "parentCode", text(group, "orgCode"))));
			value.add("bredGroups", gson.toJsonTree(req.store.query("groups", "bredFrom", text(group, "orgCode"))));
		}
		return value;
	}
}
