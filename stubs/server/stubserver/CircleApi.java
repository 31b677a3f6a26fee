/*
 * Part of the stand-in backend server: the class circle and personal spaces.
 */
package stubserver;

class CircleApi {

	private final Data data;

	CircleApi(StubServer server) {
		data = server.data;
	}
}
