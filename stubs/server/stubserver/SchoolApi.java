/*
 * Part of the stand-in backend server: homework and school notices (replies, feedback, attachments).
 */
package stubserver;

class SchoolApi {

	private final Data data;

	SchoolApi(StubServer server) {
		data = server.data;
	}
}
