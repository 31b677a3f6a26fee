/*
 * Part of the stand-in backend server: the main screen and the home tab (banners, app buttons, feeds, versions).
 */
package stubserver;

class HomeApi {

	private final Data data;

	HomeApi(StubServer server) {
		data = server.data;
	}
}
