/*
 * Part of the stand-in backend server: learning resources (categories, lists, search, detail, collections, pushes).
 */
package stubserver;

class ResourceApi {

	private final Data data;

	ResourceApi(StubServer server) {
		data = server.data;
	}
}
