// Stand-in for NetGuard's VPN service: the VPN is the device's and is not rebuilt. prepare(...)
// reports that the VPN is ready (no consent screen is needed) by returning null, as
// android.net.VpnService.prepare does once consent was given.
package eu.faircode.netguard;

import android.content.Context;
import android.content.Intent;

public class ServiceSinkhole {
	public static Intent prepare(Context context) {
		return null;
	}
}
