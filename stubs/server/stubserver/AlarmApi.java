/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the Liebao alarm list (lbalert/*).
 */
package stubserver;

final class AlarmApi {
	private AlarmApi() {
	}

	static void register(MonitorApiServer s) {
	}
}
