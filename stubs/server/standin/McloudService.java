/*
 * Part of the stand-in for the carrier's servers: McloudService (the companies whose members include the token's
 * account, their contacts paged or one by id, and "personal" contacts: those in the account's backup) and
 * McloudExService (the contact backup: pages of vCard text, gzip + Base64 as the app sends them, kept per account;
 * page 1 starts a new backup). A company contact's phone is sent encrypted the way the app's CodecUtils decrypts it
 * (AES/ECB/PKCS5Padding, Base64, key from its system property, which pom.xml gives the tests' JVM); the details
 * carry it in clear (catalog 5 = phone, keyCode job_num = office line; catalog 1 = e-mail). Personal contacts' details carry Android
 * data rows (catalog = mimetype), which the app's restore writes back.
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.Users.member;

import com.weltemex.android.wo.common.CodecUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Users.Acct;

final class McloudService {

	private McloudService() {
	}

	static void register() {
		member("McloudService", "queryCompany", (q, r, a) -> {
			for (Map<String, String> c : CarrierServer.page(r, companies(a), 1, 100)) {
				r.child("companies").add("name", c.get("name")).add("id", c.get("id")).add("version", c.get("version"))
						.add("count", contacts(a, c.get("id")).size()).add("description", c.get("description"));
			}
			r.ok(null);
		});
		// type "personal" lists the backup's contacts; otherwise id is one of the account's companies.
		member("McloudService", "loadContact", (q, r, a) -> {
			List<Map<String, String>> all = contacts(a, "personal".equals(q.s("type")) ? "personal" : q.s("id"));
			for (Map<String, String> c : CarrierServer.page(r, all, q.i("page", 1), q.i("pagesize", 10))) {
				contact(r.child("contacts"), c, q.i("detail", 0) == 1);
			}
			r.ok(null);
		});
		member("McloudService", "getContactById", (q, r, a) -> {
			for (Map<String, String> c : contacts(a, null)) {
				if (c.get("id").equals(q.s("contactId"))) {
					contact(r.child("contact"), c, true);
					r.ok(null);
					return;
				}
			}
			r.fail("联系人不存在");
		});
		member("McloudExService", "uploadContactEx", (q, r, a) -> {
			int page = q.i("page", 1);
			if (page == 1) {
				a.vcards.clear();
			}
			a.vcards.put(page, q.s("vcard"));
			a.info.put("contactCount", q.s("totalCount"));
			backup(r, a, page);
		});
		member("McloudExService", "loadContactEx", (q, r, a) -> {
			if (a.vcards.containsKey(q.i("page", 1))) {
				backup(r, a, q.i("page", 1));
			} else {
				r.fail("云端没有备份");
			}
		});
		member("McloudExService", "getTotalCount", (q, r, a) -> r.add("totalCount", a.n("contactCount")).ok(null));
	}

	/** The ContactEx reply of one stored page (all text). */
	private static void backup(Xml r, Acct a, int page) {
		r.add("totalCount", a.n("contactCount")).add("page", page).add("totalPage", a.vcards.size()).add("vcard", a.vcards.get(page)).ok(null);
	}

	/** The catalogue's companies whose members include the account. */
	private static List<Map<String, String>> companies(Acct a) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : cat.all("company")) {
			if (("," + c.get("members") + ",").contains("," + a.phone() + ",")) {
				out.add(c);
			}
		}
		return out;
	}

	/** The account's contacts of a company, or "personal" (from its backup), or of all its companies (null). */
	private static List<Map<String, String>> contacts(Acct a, String companyId) {
		List<Map<String, String>> out = new ArrayList<>();
		if ("personal".equals(companyId)) {
			for (String page : a.vcards.values()) {
				try (Scanner s = new Scanner(new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(page))), "UTF-8")) {
					Map<String, String> c = null;
					while (s.hasNextLine()) {
						String line = s.nextLine(), value = line.substring(line.indexOf(':') + 1).trim();
						if (line.startsWith("BEGIN:VCARD")) {
							c = new HashMap<>();
							c.put("id", String.valueOf(out.size() + 1));
							out.add(c);
						} else if (c != null && (line.startsWith("FN") || line.startsWith("TEL") && !c.containsKey("phone"))) {
							c.put(line.startsWith("FN") ? "name" : "phone", value);
						}
					}
				} catch (IOException | IllegalArgumentException e) {
					// a page that is not gzip + Base64 holds no contacts
				}
			}
			return out;
		}
		for (Map<String, String> company : companies(a)) {
			for (Map<String, String> c : cat.all("contact")) {
				if (c.get("company").equals(company.get("id")) && (companyId == null || companyId.equals(company.get("id")))) {
					out.add(c);
				}
			}
		}
		// a company's directory comes sorted by pinyin, as the app's sections expect
		out.sort(Comparator.comparing(c -> c.get("pinyin")));
		return out;
	}

	/** One contact (CT); company contacts' phone encrypted; details when asked. */
	private static void contact(Xml x, Map<String, String> c, boolean details) throws Exception {
		boolean personal = c.get("company") == null;
		x.add("phone", personal ? c.get("phone") : encrypt(c.get("phone")));
		if (details && personal) {
			detail(x, "姓名", "vnd.android.cursor.item/name", c.get("name"), "1");
			detail(x, "手机", "vnd.android.cursor.item/phone_v2", c.get("phone"), "2");
		} else if (details) {
			detail(x, "手机", "5", c.get("phone"), "mobile");
			detail(x, "座机", "5", c.get("tel"), "job_num");
			detail(x, "邮箱", "1", c.get("email"), "email");
		}
		x.add("name", c.get("name")).add("department", c.get("department")).add("email", c.get("email")).add("pinyin", c.get("pinyin"))
				.add("id", c.get("id"));
	}

	private static void detail(Xml x, String keyName, String catalog, String value, String keyCode) {
		if (value != null) {
			x.child("details").add("keyName", keyName).add("catalog", catalog).add("value", value).add("keyCode", keyCode);
		}
	}

	private static String encrypt(String phone) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] key = System.getProperty(CodecUtils.KEY_PROPERTY).getBytes(StandardCharsets.UTF_8);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(phone.getBytes(StandardCharsets.UTF_8)));
	}
}
