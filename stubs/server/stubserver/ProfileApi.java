/*
 * Part of the stand-in backend server: personal information, settings, about, help and feedback.
 */
package stubserver;

class ProfileApi {

	private final Data data;

	ProfileApi(StubServer server) {
		data = server.data;
	}
}
