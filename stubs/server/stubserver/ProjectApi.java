/*
 * Part of the monitoring API stand-in (see MonitorApiServer): the project list and the site screens (site/*, monitor lists and details).
 */
package stubserver;

final class ProjectApi {
	private ProjectApi() {
	}

	static void register(MonitorApiServer s) {
	}
}
