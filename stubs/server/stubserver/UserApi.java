/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the account info screen (user/outputAccountInfoApp).
 */
package stubserver;

final class UserApi {
	private UserApi() {
	}

	static void register(MonitorApiServer s) {
	}
}
