/*
 * Part of the stand-in backend server: attendance, timetable, transcripts, moral evaluation and the my-messages items.
 */
package stubserver;

class RecordsApi {

	private final Data data;

	RecordsApi(StubServer server) {
		data = server.data;
	}
}
