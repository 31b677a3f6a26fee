/*
 * Part of the stand-in backend server: class groups and contacts.
 */
package stubserver;

class ContactApi {

	private final Data data;

	ContactApi(StubServer server) {
		data = server.data;
	}
}
