/*
 * Part of the stand-in for the carrier's servers: AccountService (register, verify codes, passwords, unregister) and
 * ComplexService (login, register and password reset that answer with the account's whole state: a new token, the
 * packages, the score and the user type). LoginWithInfo gets account and password Base64-encoded, the others plain.
 * Verify codes are per phone and purpose ("login", "register", "find"; "order" comes through UserOperationService)
 * and single use; a wrong code does not use one up.
 */
package standin;

import static standin.CarrierServer.op;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import standin.Users.Acct;

final class AccountService {

	private AccountService() {
	}

	static void register() {
		// register: a password left empty (the quick registration) is made up and sent to the phone by SMS.
		op("AccountService", "register", (q, r) -> {
			String phone = String.valueOf(q.s("userName")), code = q.s("verifyCode"), pw = q.s("password");
			boolean made = pw == null || pw.isEmpty();
			if (!fits(phone, true, r)) {
				return;
			} else if (code != null && !code.isEmpty() && !Users.use(phone, "register", code)) {
				r.fail("验证码错误");
			} else {
				create(phone, made ? Users.sms(phone) : pw);
				r.ok(made ? "注册成功，密码已通过短信发送" : "注册成功");
			}
		});
		Users.member("AccountService", "changePassword", (q, r, a) -> {
			if (!a.info.get("password").equals(q.s("oldPassword"))) {
				r.fail("原密码错误");
			} else {
				a.info.put("password", q.s("newPassword"));
				r.ok("密码修改成功");
			}
		});
		// "register" needs a new number; "login" and "find" a registered one.
		op("AccountService", "createVerifyCode", (q, r) -> {
			String phone = String.valueOf(q.s("account"));
			if (fits(phone, "register".equals(q.s("type")), r)) {
				Users.codes.put(phone + "/" + q.s("type"), Users.sms(phone));
				r.ok("验证码已发送");
			}
		});
		// findPassword: a good "find" code gets a new password by SMS.
		op("AccountService", "findPassword", (q, r) -> {
			Acct a = Users.accounts.get(q.s("account"));
			if (a == null || !Users.use(a.phone(), "find", q.s("verifyCode"))) {
				r.fail(a == null ? "该号码未注册" : "验证码错误");
			} else {
				a.info.put("password", Users.sms(a.phone()));
				r.ok("新密码已通过短信发送");
			}
		});
		// unRegister: the account and its sessions are gone.
		op("AccountService", "unRegister", (q, r) -> {
			if (Users.accounts.remove(q.s("account")) == null) {
				r.fail("该号码未注册");
			} else {
				Users.tokens.values().removeIf(q.s("account")::equals);
				r.ok("账号已注销");
			}
		});
		// A verify code, when given, is checked instead of the password; a good one becomes "code|userId", which the
		// app stores as the password of its next auto-login.
		op("ComplexService", "LoginWithInfo", (q, r) -> {
			Acct a = Users.accounts.get(decode(q.s("account")));
			String pw = decode(q.s("password")), code = q.s("verifyCode");
			boolean byCode = code != null && !code.isEmpty();
			if (a == null || (byCode ? !Users.use(a.phone(), "login", code) : !pw.equals(a.info.get("password")) && !pw.equals(a.codeKey))) {
				r.fail(byCode && a != null ? "验证码错误" : "账号或密码错误");
			} else {
				a.codeKey = byCode ? code + "|" + a.phone() : a.codeKey;
				loggedIn(r, a, "登录成功");
			}
		});
		op("ComplexService", "registerWithInfo", (q, r) -> {
			String phone = String.valueOf(q.s("userName"));
			if (!fits(phone, true, r)) {
				return;
			} else if (!Users.use(phone, "register", q.s("verifyCode"))) {
				r.fail("验证码错误");
			} else {
				loggedIn(r, create(phone, q.s("password")), "注册成功");
			}
		});
		op("ComplexService", "findPasswordWithInfo", (q, r) -> {
			Acct a = Users.accounts.get(q.s("account"));
			if (a == null || !Users.use(a.phone(), "find", q.s("verifyCode"))) {
				r.fail(a == null ? "该号码未注册" : "验证码错误");
			} else {
				a.info.put("password", q.s("password"));
				loggedIn(r, a, "密码重置成功");
			}
		});
	}

	/** False after writing status fail when the phone is no mobile number, or is registered (when registering) or not. */
	private static boolean fits(String phone, boolean registering, Xml r) {
		boolean known = Users.accounts.containsKey(phone), number = phone.matches("1\\d{10}");
		if (!number || known == registering) {
			r.fail(!number ? "号码格式不正确" : known ? "该号码已注册" : "该号码未注册");
		}
		return number && known != registering;
	}

	/** A new account: 4G, no coins, no packages yet. */
	private static Acct create(String phone, String password) {
		Map<String, String> info = new HashMap<>();
		info.put("phone", phone);
		info.put("password", password);
		info.put("type", "4G");
		info.put("packagesName", "4G基础套餐");
		Acct a = new Acct(info);
		Users.accounts.put(phone, a);
		return a;
	}

	/** The L reply of a good login: a new session token, the account's packages ("name:total:used:unit" items), score and user type. */
	private static void loggedIn(Xml r, Acct a, String msg) {
		r.child("loginResp").add("token", Users.login(a)).add("userInfo", Base64.getEncoder().encodeToString(a.phone().getBytes()))
				.add("hasSignIn", Users.today().equals(a.signIn) ? 1 : 0).add("userId", a.phone()).ok(msg);
		Xml p = r.child("packageResp");
		for (String item : a.info.getOrDefault("packages", "").split(",")) {
			String[] f = item.split(":");
			if (f.length == 4) {
				p.child("packages").add("name", f[0]).add("total", f[1]).add("unit", f[3]).add("used", f[2])
						.add("remain", Integer.parseInt(f[1]) - Integer.parseInt(f[2]));
			}
		}
		p.add("packagesName", a.info.get("packagesName")).add("freeFlowUsedAmount", a.n("freeFlowUsedAmount")).ok(null);
		r.child("activityResp").ok(null);
		r.child("scoreResp").ok(a.score());
		r.child("userTypeResp").ok(a.info.get("type"));
		r.ok(msg);
	}

	/** Base64 (as Base64.DEFAULT writes it, line breaks and all) to text; "" for null. */
	private static String decode(String s) {
		return s == null ? "" : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
