/*
 * Part of the stand-in for the carrier's servers: UserOperationService (for now the redeem ticker).
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;

final class UserOperationService {

	private UserOperationService() {
	}

	static void register() {
		// msg: the ticker items, comma-separated.
		op("UserOperationService", "queryRedeemRecord", (q, r) -> r.ok(String.join(",", cat.tickers)));
	}
}
