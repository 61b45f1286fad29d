/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the pay screens (pay/*).
 */
package stubserver;

final class PayApi {
	private PayApi() {
	}

	static void register(MonitorApiServer s) {
	}
}
