// Stands in for the back-end's user endpoints (login, captchas, SMS codes, password, account info).
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import static apiserver.Store.text;

/**
 * /user/*: agents log in with job number and password (an image code after 3 wrong passwords,
 * a password change first when firstLogin is set) or with phone and SMS code.
 */
class UserApi {
	private static final int FREE_ATTEMPTS = 3;
	private static final Random random = new SecureRandom();

	static void register(ApiServer server) {
		server.store.seed("user.json");
		server.on("/user/login", true, UserApi::login);
		server.on("/user/loginByMobile", true, UserApi::loginByMobile);
		server.on("/user/getImageCaptcha", true, UserApi::imageCaptcha);
		server.on("/user/getCaptcha", true, UserApi::getCaptcha);
		server.on("/user/sendSms", true, UserApi::sendSms);
		server.on("/user/modifyPwd", false, UserApi::modifyPwd);
		server.on("/user/logout", true, UserApi::logout);
		server.on("/user/checkAccount", true, UserApi::checkAccount);
		server.on("/user/findPwd", true, UserApi::findPwd);
		server.on("/user/accountInfo", false, UserApi::accountInfo);
		server.on("/user/updateHeadImg", false, UserApi::updateHeadImg);
	}

	/** {loginName, passWord, imgCode} → value = token; 109 (with the token) when the password must change. */
	static Object login(Req req) {
		JsonObject account = req.store.find("accounts", "jobNo", req.param("loginName"));
		if (account == null) {
			throw new ApiError("101", "工号或密码错误");
		}
		int failed = account.has("failedLogins") ? account.get("failedLogins").getAsInt() : 0;
		if (failed >= FREE_ATTEMPTS) {
			// The image code is good for one try; it is kept by the device that fetched it.
			JsonObject captcha = req.store.find("captchas", "id", req.header("deviceId"));
			req.store.delete("captchas", "id", req.header("deviceId"));
			if (captcha == null || !text(captcha, "code").equalsIgnoreCase(req.param("imgCode"))) {
				throw new ApiError("10007", "请输入正确的图形验证码");
			}
		}
		if (!text(account, "password").equals(req.param("passWord"))) {
			account.addProperty("failedLogins", failed + 1);
			throw failed + 1 >= FREE_ATTEMPTS ? new ApiError("10007", "工号或密码错误，请输入图形验证码")
					: new ApiError("101", "工号或密码错误");
		}
		account.addProperty("failedLogins", 0);
		String token = req.store.login(account);
		if (text(account, "firstLogin").equals("true")) {
			throw new ApiError("109", "首次登录请修改密码", token);
		}
		return token;
	}

	/** {mobile, verifyCode, channel} → {agentCode, token}. */
	static Object loginByMobile(Req req) {
		JsonObject account = req.store.find("accounts", "phone", req.param("mobile"));
		if (account == null || text(account, "smsCode").isEmpty() || !text(account, "smsCode").equals(req.param("verifyCode"))) {
			throw new ApiError("102", "验证码错误");
		}
		account.remove("smsCode");
		JsonObject value = new JsonObject();
		value.addProperty("agentCode", text(account, "jobNo"));
		value.addProperty("token", req.store.login(account));
		return value;
	}

	/** A 4-digit code drawn as a PNG, value = its base64; kept for the device (deviceId header). */
	static Object imageCaptcha(Req req) {
		String code = String.format("%04d", random.nextInt(10000));
		JsonObject captcha = new JsonObject();
		captcha.addProperty("id", req.header("deviceId"));
		captcha.addProperty("code", code);
		req.store.save("captchas", captcha);
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(random.nextInt(0xffffff)));
			g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
			g.drawString(code.substring(i, i + 1), 10 + i * 22, 30 + random.nextInt(6) - 3);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** {phoneNo: phone or job number} → sends an SMS code to the account's phone; value = the phone, masked. */
	static Object getCaptcha(Req req) {
		JsonObject account = req.store.find("accounts", "phone", req.param("phoneNo"));
		if (account == null) {
			account = req.store.find("accounts", "jobNo", req.param("phoneNo"));
		}
		if (account == null) {
			throw new ApiError("103", "账号不存在");
		}
		return sendCode(account);
	}

	/** {staffNo, phoneNo (plain or masked)} → sends an SMS code to the account's phone. */
	static Object sendSms(Req req) {
		JsonObject account = req.store.find("accounts", "jobNo", req.param("staffNo"));
		if (account == null || !(text(account, "phone").equals(req.param("phoneNo"))
				|| mask(text(account, "phone")).equals(req.param("phoneNo")))) {
			throw new ApiError("103", "工号与手机号不匹配");
		}
		sendCode(account);
		return null;
	}

	/** Stores a new 6-digit code on the account (smsCode), as the SMS it stands for would carry. */
	private static String sendCode(JsonObject account) {
		account.addProperty("smsCode", String.format("%06d", random.nextInt(1000000)));
		return mask(text(account, "phone"));
	}

	private static String mask(String phone) {
		return phone.replaceAll("^(\\d{3})\\d{4}", "$1****");
	}

	/** {oldPassword, newPassword, loginByMobile} → changes the logged-in account's password. */
	static Object modifyPwd(Req req) {
		if (!text(req.account, "password").equals(req.param("oldPassword"))) {
			throw new ApiError("104", "原密码错误");
		}
		if (req.param("newPassword").isEmpty()) {
			throw new ApiError("105", "新密码不能为空");
		}
		req.account.addProperty("password", req.param("newPassword"));
		req.account.addProperty("firstLogin", false);
		return null;
	}

	/** Ends the session of the token header, if there is one. */
	static Object logout(Req req) {
		req.store.delete("sessions", "id", req.header("token"));
		return null;
	}

	/** {account: phone} → the channels that phone may log in through ("channels" rows, MydataApi's seed). */
	static Object checkAccount(Req req) {
		JsonArray channels = new JsonArray();
		for (JsonObject row : req.store.query("channels", "phone", req.param("account"))) {
			JsonObject channel = new JsonObject();
			channel.addProperty("channelCode", text(row, "channelCode"));
			channel.addProperty("channelName", text(row, "channelName"));
			channels.add(channel);
		}
		return channels;
	}

	/** {staffNo, mobile (plain or masked), verifyCode, password} → sets the password once the SMS code matches. */
	static Object findPwd(Req req) {
		JsonObject account = req.store.find("accounts", "jobNo", req.param("staffNo"));
		if (account == null || !(text(account, "phone").equals(req.param("mobile"))
				|| mask(text(account, "phone")).equals(req.param("mobile")))) {
			throw new ApiError("103", "工号与手机号不匹配");
		}
		if (text(account, "smsCode").isEmpty() || !text(account, "smsCode").equals(req.param("verifyCode"))) {
			throw new ApiError("102", "验证码错误");
		}
		if (req.param("password").isEmpty()) {
			throw new ApiError("105", "新密码不能为空");
		}
		account.remove("smsCode");
		account.addProperty("password", req.param("password"));
		account.addProperty("failedLogins", 0);
		return null;
	}

	/** The logged-in agent's account info: the account joined with its "profiles" row (MydataApi's seed). */
	static Object accountInfo(Req req) {
		JsonObject profile = req.store.find("profiles", "jobNo", text(req.account, "jobNo"));
		JsonObject info = profile == null ? new JsonObject() : profile.deepCopy();
		info.remove("jobNo");
		info.addProperty("userName", text(req.account, "name"));
		info.addProperty("mobile", text(req.account, "phone"));
		info.addProperty("staffNo", text(req.account, "jobNo"));
		return info;
	}

	/** {imgHeader} → stores the uploaded image as the agent's avatar. */
	static Object updateHeadImg(Req req) {
		JsonObject profile = req.store.find("profiles", "jobNo", text(req.account, "jobNo"));
		if (profile == null) {
			profile = new JsonObject();
			profile.addProperty("jobNo", text(req.account, "jobNo"));
			req.store.save("profiles", profile);
		}
		profile.addProperty("imgHeader", req.param("imgHeader"));
		return null;
	}
}
