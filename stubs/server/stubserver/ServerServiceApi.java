/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the server and service screens (server/*, service/*).
 */
package stubserver;

final class ServerServiceApi {
	private ServerServiceApi() {
	}

	static void register(MonitorApiServer s) {
	}
}
