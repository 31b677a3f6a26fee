/*
 * Part of the stand-in backend server: goods and orders.
 */
package stubserver;

class ShopApi {

	private final Data data;

	ShopApi(StubServer server) {
		data = server.data;
	}
}
