// Stands in for the back-end's "mine" endpoints (occupations, wallet, trade password, withdrawals, ranking, sign-in, monthly earnings).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static apiserver.Store.text;

/**
 * /occupation/*, /wallet/*, /ranking/list, /indexSign/*, /income/monthEarning: each reads and
 * writes the logged-in agent's rows (keyed by jobNo) of mydata.json's tables.
 */
class MydataApi {
	private static final int TRANS_PWD_ATTEMPTS = 5;
	private static final Random random = new SecureRandom();

	static void register(ApiServer server) {
		server.store.seed("mydata.json");
		server.on("/occupation/common", false, MydataApi::commonOccupations);
		server.on("/occupation/query", false, MydataApi::queryOccupations);
		server.on("/wallet/info", false, MydataApi::wallet);
		server.on("/wallet/bankCard", false, MydataApi::bankCard);
		server.on("/wallet/hqb", false, MydataApi::hqb);
		server.on("/wallet/getBalanceDetail", false, MydataApi::balanceDetail);
		server.on("/wallet/getCommiDetailForPolicy", false, MydataApi::commissionDetail);
		server.on("/wallet/sendSmsCode", false, MydataApi::sendSmsCode);
		server.on("/wallet/checkSmsCode", false, MydataApi::checkSmsCode);
		server.on("/wallet/setTransPwd", false, MydataApi::setTransPwd);
		server.on("/wallet/withdrawInfo", false, MydataApi::withdrawInfo);
		server.on("/wallet/preWithdraw", false, MydataApi::preWithdraw);
		server.on("/wallet/validTransPwd", false, MydataApi::validTransPwd);
		server.on("/wallet/withdraw", false, MydataApi::withdraw);
		server.on("/ranking/list", false, MydataApi::ranking);
		server.on("/indexSign/signInfo", false, MydataApi::signInfo);
		server.on("/indexSign/indexSign", false, MydataApi::sign);
		server.on("/income/monthEarning", false, MydataApi::monthEarning);
	}

	private static String jobNo(Req req) {
		return text(req.account, "jobNo");
	}

	private static BigDecimal amount(JsonObject row, String field) {
		return text(row, field).isEmpty() ? BigDecimal.ZERO : new BigDecimal(text(row, field));
	}

	/** The agent's row of a table, made (with only jobNo) when there is none. */
	private static JsonObject own(Req req, String table) {
		JsonObject row = req.store.find(table, "jobNo", jobNo(req));
		if (row == null) {
			row = new JsonObject();
			row.addProperty("jobNo", jobNo(req));
			req.store.save(table, row);
		}
		return row;
	}

	/** The occupations marked common. */
	static Object commonOccupations(Req req) {
		return req.store.query("occupations", "common", "1");
	}

	/**
	 * classifyType 0: the big categories; 2: the middle ones under parentCode; 1: the occupations
	 * under the big category parentCode, or those whose name holds occName and code starts with
	 * occCode; 4: the occupation coded parentCode.
	 */
	static Object queryOccupations(Req req) {
		String type = req.param("classifyType"), parent = req.param("parentCode");
		switch (type) {
			case "0":
				return req.store.query("occupations", "level", "1");
			case "2":
				return req.store.query("occupations", "level", "2", "parentCode", parent);
			case "4":
				return req.store.query("occupations", "level", "3", "code", parent);
			default:
				List<JsonObject> found = new ArrayList<>();
				for (JsonObject row : req.store.query("occupations", "level", "3", "bigCode", parent)) {
					if (text(row, "name").contains(req.param("occName")) && text(row, "code").startsWith(req.param("occCode"))) {
						found.add(row);
					}
				}
				return found;
		}
	}

	/** Balance, the estimated figures, the HQ coins and whether a trade password is set. */
	static Object wallet(Req req) {
		JsonObject wallet = own(req, "wallets").deepCopy();
		wallet.addProperty("hqbAmount", hqbTotal(req).toPlainString());
		wallet.addProperty("isSetTransPwd", !text(req.account, "transPwd").isEmpty());
		return wallet;
	}

	static Object bankCard(Req req) {
		JsonObject card = req.store.find("bankCards", "jobNo", jobNo(req));
		if (card == null) {
			throw new ApiError("107", "未绑定银行卡");
		}
		card = card.deepCopy();
		card.addProperty("isSetTransPwd", !text(req.account, "transPwd").isEmpty());
		return card;
	}

	private static BigDecimal hqbTotal(Req req) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject record : req.store.query("hqbRecords", "jobNo", jobNo(req))) {
			total = total.add(amount(record, "amount"));
		}
		return total;
	}

	/** {totalBalance, hqbdetails} newest first. */
	static Object hqb(Req req) {
		JsonArray details = new JsonArray();
		List<JsonObject> records = req.store.query("hqbRecords", "jobNo", jobNo(req));
		records.sort((a, b) -> Long.compare(b.get("optsDateTime").getAsLong(), a.get("optsDateTime").getAsLong()));
		records.forEach(details::add);
		JsonObject info = new JsonObject();
		info.addProperty("totalBalance", hqbTotal(req).toPlainString());
		info.add("hqbdetails", details);
		return info;
	}

	/** {detailType ("0" = all), detailMonth (yyyy-MM, "" = all)} → the records grouped by month, newest first. */
	static Object balanceDetail(Req req) {
		String type = req.param("detailType").equals("0") ? "" : req.param("detailType");
		Map<String, JsonArray> months = new LinkedHashMap<>();
		List<JsonObject> records = req.store.query("balanceDetails", "jobNo", jobNo(req), "detailType", type);
		records.sort((a, b) -> text(b, "detailTime").compareTo(text(a, "detailTime")));
		for (JsonObject record : records) {
			String month = text(record, "detailTime").substring(0, 7);
			if (month.startsWith(req.param("detailMonth"))) {
				months.computeIfAbsent(month, m -> new JsonArray()).add(record);
			}
		}
		JsonArray value = new JsonArray();
		for (Map.Entry<String, JsonArray> month : months.entrySet()) {
			JsonObject info = monthRow(month.getKey());
			info.add("balanceDetailList", month.getValue());
			value.add(info);
		}
		return value;
	}

	private static JsonObject monthRow(String month) {
		JsonObject info = new JsonObject();
		info.addProperty("detailMonth", month);
		info.addProperty("isCurrentYear", month.startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))) ? 1 : 0);
		return info;
	}

	/** {state, queryDate (yyyy-MM, "" = all)} → the policies' first-year commissions grouped by month with their totals. */
	static Object commissionDetail(Req req) {
		Map<String, List<JsonObject>> months = new LinkedHashMap<>();
		List<JsonObject> policies = req.store.query("policyCommissions", "jobNo", jobNo(req), "state", req.param("state"),
				"month", req.param("queryDate"));
		policies.sort((a, b) -> text(b, "month").compareTo(text(a, "month")));
		for (JsonObject policy : policies) {
			months.computeIfAbsent(text(policy, "month"), m -> new ArrayList<>()).add(policy);
		}
		JsonArray value = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> month : months.entrySet()) {
			JsonObject info = monthRow(month.getKey());
			JsonArray list = new JsonArray();
			BigDecimal limit = BigDecimal.ZERO, commission = BigDecimal.ZERO;
			for (JsonObject policy : month.getValue()) {
				list.add(policy);
				limit = limit.add(amount(policy, "withdrawLimit"));
				commission = commission.add(amount(policy, "commiAmount"));
			}
			info.add("policyInfoList", list);
			info.addProperty("withdrawLimitTotal", limit);
			info.addProperty("commiAmountTotal", commission);
			value.add(info);
		}
		return value;
	}

	private static void checkPhone(Req req, String phone) {
		if (!text(req.account, "phone").equals(phone)) {
			throw new ApiError("103", "手机号与账号不符");
		}
	}

	/** {mobile} → sends (stores) a 6-digit code for the trade password. */
	static Object sendSmsCode(Req req) {
		checkPhone(req, req.param("mobile"));
		// Only keeps the code on the account, where checkSmsCode reads it; unlike the back-end,
		// which sends the code to the phone by text message, this stub sends nothing.
		req.account.addProperty("walletSmsCode", String.format("%06d", random.nextInt(1000000)));
		return null;
	}

	/** {mobile, code} → checks the code sent last; it is good for one check. */
	static Object checkSmsCode(Req req) {
		checkPhone(req, req.param("mobile"));
		String code = text(req.account, "walletSmsCode");
		req.account.remove("walletSmsCode");
		if (code.isEmpty() || !code.equals(req.param("code"))) {
			throw new ApiError("102", "短信验证码错误");
		}
		return null;
	}

	/** {phoneNo, transPwd} → sets the trade password (6 digits) and clears the failed tries. */
	static Object setTransPwd(Req req) {
		checkPhone(req, req.param("phoneNo"));
		if (!req.param("transPwd").matches("\\d{6}")) {
			throw new ApiError("105", "交易密码须为6位数字");
		}
		req.account.addProperty("transPwd", req.param("transPwd"));
		req.account.addProperty("transPwdFailures", 0);
		return null;
	}

	/** This month's withdrawals of the agent. */
	private static int withdrawalsThisMonth(Req req) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		int count = 0;
		for (JsonObject row : req.store.query("withdrawals", "jobNo", jobNo(req), "status", "done")) {
			count += text(row, "operationsTime").startsWith(month) ? 1 : 0;
		}
		return count;
	}

	/** The fee rules, the free withdrawals left this month, the fee of the next one and the bank card with its limits. */
	static Object withdrawInfo(Req req) {
		JsonObject info = req.store.table("withdrawRules").get(0).deepCopy();
		int done = withdrawalsThisMonth(req);
		int freeEnd = Integer.parseInt(text(info, "freeEnd")), chargeEnd = Integer.parseInt(text(info, "chargeEnd"));
		info.addProperty("freeCount", Math.max(freeEnd - done, 0));
		info.addProperty("fee", done < freeEnd ? "0" : done < chargeEnd ? text(info, "chargeFee") : text(info, "stableFee"));
		JsonObject card = req.store.find("bankCards", "jobNo", jobNo(req));
		info.addProperty("bankCode", card == null ? "" : text(card, "bankCode"));
		info.addProperty("bankAccount", card == null ? "" : text(card, "bankAccount"));
		return info;
	}

	/** {amount, fee, feeType, bankCode, back_account} → an application to confirm with the trade password: {applicationId}. */
	static Object preWithdraw(Req req) {
		BigDecimal amount = new BigDecimal(req.param("amount").isEmpty() ? "0" : req.param("amount"));
		if (amount.compareTo(BigDecimal.ONE) < 0) {
			throw new ApiError("108", "单次提现金额需≥1元");
		}
		if (amount.compareTo(amount(own(req, "wallets"), "sumAmount")) > 0) {
			throw new ApiError("108", "提现金额超过可提现余额");
		}
		JsonObject application = new JsonObject();
		application.addProperty("jobNo", jobNo(req));
		application.addProperty("status", "pending");
		for (String field : new String[]{"amount", "fee", "feeType", "bankCode"}) {
			application.addProperty(field, req.param(field));
		}
		application.addProperty("bankAccount", req.param("back_account"));
		req.store.save("withdrawals", application);
		JsonObject value = new JsonObject();
		value.addProperty("applicationId", text(application, "id"));
		return value;
	}

	/** {transPwd} → checks the trade password; a wrong one answers the tries used so far as {attemptNums}. */
	static Object validTransPwd(Req req) {
		int failures = text(req.account, "transPwdFailures").isEmpty() ? 0 : req.account.get("transPwdFailures").getAsInt();
		if (failures < TRANS_PWD_ATTEMPTS && !text(req.account, "transPwd").isEmpty()
				&& text(req.account, "transPwd").equals(req.param("transPwd"))) {
			req.account.addProperty("transPwdFailures", 0);
			return null;
		}
		failures = Math.min(failures + 1, TRANS_PWD_ATTEMPTS);
		req.account.addProperty("transPwdFailures", failures);
		JsonObject value = new JsonObject();
		value.addProperty("attemptNums", failures);
		throw new ApiError("106", "交易密码错误", value);
	}

	/**
	 * {applicationId} → carries out a pending application: the amount leaves the balance, the fee
	 * the balance or the HQ coins (feeRate coins per yuan); both are written to the statement.
	 */
	static Object withdraw(Req req) {
		JsonObject application = req.store.find("withdrawals", "id", req.param("applicationId"));
		if (application == null || !text(application, "jobNo").equals(jobNo(req)) || !text(application, "status").equals("pending")) {
			throw new ApiError("108", "提现申请不存在");
		}
		BigDecimal amount = amount(application, "amount"), fee = amount(application, "fee");
		boolean feeInCoins = "2".equals(text(application, "feeType"));
		JsonObject wallet = own(req, "wallets");
		BigDecimal balance = amount(wallet, "sumAmount").subtract(amount).subtract(feeInCoins ? BigDecimal.ZERO : fee);
		if (balance.signum() < 0) {
			throw new ApiError("108", "可提现余额不足");
		}
		Date now = new Date();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		if (fee.signum() > 0 && feeInCoins) {
			JsonObject coins = new JsonObject();
			coins.addProperty("jobNo", jobNo(req));
			coins.addProperty("remark", "提现手续费抵扣");
			coins.addProperty("amount", -fee.multiply(amount(req.store.table("withdrawRules").get(0), "feeRate")).intValue());
			coins.addProperty("optsDateTime", now.getTime());
			req.store.save("hqbRecords", coins);
		} else if (fee.signum() > 0) {
			statement(req, fee, "提现手续费", time, "3");
		}
		wallet.addProperty("sumAmount", balance.toPlainString());
		statement(req, amount, "提现至银行卡", time, "2");
		Calendar arrive = Calendar.getInstance();
		arrive.add(Calendar.DAY_OF_MONTH, 1);
		// The application is marked done at once and arriveTime is simply tomorrow; unlike the
		// back-end, which pays the amount out to the bank card, this stub only changes the stored
		// balance and statement.
		application.addProperty("status", "done");
		application.addProperty("operationsTime", time);
		application.addProperty("arriveTime", new SimpleDateFormat("yyyy-MM-dd").format(arrive.getTime()));
		return application;
	}

	private static void statement(Req req, BigDecimal amount, String content, String time, String type) {
		JsonObject record = new JsonObject();
		record.addProperty("jobNo", jobNo(req));
		record.addProperty("amount", amount.toPlainString());
		record.addProperty("detailContent", content);
		record.addProperty("detailTime", time);
		record.addProperty("balanceState", 5);
		record.addProperty("detailType", type);
		req.store.save("balanceDetails", record);
	}

	/** {range, rankType} → the first 100 by income and the agent's own row (ranking "" when not on the list). */
	static Object ranking(Req req) {
		List<JsonObject> rows = req.store.query("rankings", "range", req.param("range"), "rankType", req.param("rankType"));
		rows.sort((a, b) -> amount(b, "income").compareTo(amount(a, "income")));
		JsonArray list = new JsonArray();
		JsonObject personal = null;
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.get(i).deepCopy();
			row.addProperty("ranking", String.valueOf(i + 1));
			if (i < 100) {
				list.add(row);
			}
			if (text(row, "jobNo").equals(jobNo(req))) {
				personal = row;
			}
		}
		if (personal == null) {
			personal = new JsonObject();
			personal.addProperty("name", text(req.account, "name"));
			personal.addProperty("income", "0");
			personal.addProperty("ranking", "");
		}
		JsonObject value = new JsonObject();
		value.add("personalRanking", personal);
		value.add("rankingList", list);
		return value;
	}

	private static boolean signed(Req req, Calendar day) {
		return !req.store.query("signs", "jobNo", jobNo(req), "date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).isEmpty();
	}

	/** This week's (Monday to Sunday) sign-ins, the run of days signed up to today, and whether today is still to sign. */
	static Object signInfo(Req req) {
		Calendar day = Calendar.getInstance();
		JsonObject info = new JsonObject();
		info.addProperty("hasNeedSign", String.valueOf(!signed(req, day)));
		info.addProperty("signVitalityNum", text(req.store.table("signConfig").get(0), "signVitalityNum"));
		if (!signed(req, day)) {
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		int days = 0;
		for (; signed(req, day); day.add(Calendar.DAY_OF_MONTH, -1)) {
			days++;
		}
		info.addProperty("signDays", String.valueOf(days));
		Calendar monday = Calendar.getInstance();
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		JsonArray week = new JsonArray();
		for (int i = 0; i < 7; i++, monday.add(Calendar.DAY_OF_MONTH, 1)) {
			JsonObject item = new JsonObject();
			item.addProperty("hasSignIn", signed(req, monday));
			week.add(item);
		}
		info.add("list", week);
		return info;
	}

	/** Signs today in (once a day). */
	static Object sign(Req req) {
		if (signed(req, Calendar.getInstance())) {
			throw new ApiError("110", "今日已签到");
		}
		JsonObject row = new JsonObject();
		row.addProperty("jobNo", jobNo(req));
		row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		req.store.save("signs", row);
		return null;
	}

	/** {date: yyyyMM} → the month's earnings, its detail, and the total of all months. */
	static Object monthEarning(Req req) {
		BigDecimal total = BigDecimal.ZERO;
		JsonObject value = new JsonObject();
		for (JsonObject month : req.store.query("monthEarnings", "jobNo", jobNo(req))) {
			total = total.add(amount(month, "monthEarning"));
			if (text(month, "month").equals(req.param("date"))) {
				value = month.deepCopy();
			}
		}
		value.addProperty("totalEarnings", total.setScale(2).toPlainString());
		return value;
	}
}
