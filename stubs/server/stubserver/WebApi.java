/*
 * Part of the stand-in backend server: the pages opened in the app's web views.
 */
package stubserver;

class WebApi {

	private final Data data;

	WebApi(StubServer server) {
		data = server.data;
	}
}
