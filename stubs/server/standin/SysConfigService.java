/*
 * Part of the stand-in for the carrier's servers: SysConfigService (display times from the catalogue's settings).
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
	}
}
