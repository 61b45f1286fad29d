/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the SLA report (site/getSLA).
 */
package stubserver;

final class SlaApi {
	private SlaApi() {
	}

	static void register(MonitorApiServer s) {
	}
}
