/*
 * Part of the stand-in for the carrier's servers: SysConfigService (display times from the catalogue's settings) and
 * UpdateService (the latest build from the catalogue's settings) and MobileCodeService (a number's home area from the catalogue's settings mobile<first three digits>).
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;

final class SysConfigService {

	private SysConfigService() {
	}

	static void register() {
		op("SysConfigService", "getSysConfig", (q, r) -> r.add("loginPopDisplayTime", cat.settings.get("loginPopDisplayTime"))
				.add("screenAdDisplayTime", cat.settings.get("screenAdDisplayTime")).ok(null));
		op("UpdateService", "getLastUpdate", (q, r) -> r.add("url", cat.settings.get("updateApk"))
				.add("desc", cat.settings.get("updateDesc")).add("last", cat.settings.get("updateVersionCode"))
				.add("flag", cat.settings.get("updateFlag")));
		op("MobileCodeService", "getMobileCodeInfo", (q, r) -> {
			String number = q.s("mobileCode");
			String area = number == null || number.length() < 3 ? null : cat.settings.get("mobile" + number.substring(0, 3));
			r.ok(area == null ? "没有此号码记录" : number + "：" + area);
		});
	}
}
