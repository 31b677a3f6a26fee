/*
 * Part of the stand-in backend server: the platform's data, loaded from data.json and kept in memory.
 * Each top-level key of data.json is a table: a list of records (maps). Numbers are Doubles as Gson reads them.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {

	private final String json;
	private Map<String, Object> tables;

	Data(String json) {
		this.json = json;
		reset();
	}

	public static Data load() throws IOException {
		InputStream in = Data.class.getResourceAsStream("/data.json");
		if (in == null) {
			throw new IOException("data.json is not on the class path");
		}
		return new Data(new String(StubServer.readAll(in), Request.UTF8));
	}

	@SuppressWarnings("unchecked")
	public final synchronized void reset() {
		tables = new Gson().fromJson(json, LinkedHashMap.class);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> table(String name) {
		Object t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return (List<Map<String, Object>>) t;
	}

	/** The records whose field equals the value (numbers compared by their long value). */
	public List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(field), value)) {
				out.add(row);
			}
		}
		return out;
	}

	public Map<String, Object> first(String table, String field, Object value) {
		List<Map<String, Object>> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Map<String, Object> need(String table, String field, Object value, String msg) throws StubServer.ApiError {
		Map<String, Object> row = first(table, field, value);
		if (row == null) {
			throw new StubServer.ApiError(msg);
		}
		return row;
	}

	/** Adds a record with the next free id and returns it. */
	public Map<String, Object> insert(String table, Map<String, Object> row) {
		double max = 0;
		for (Map<String, Object> r : table(table)) {
			if (r.get("id") instanceof Number) {
				max = Math.max(max, ((Number) r.get("id")).doubleValue());
			}
		}
		row.put("id", max + 1);
		table(table).add(row);
		return row;
	}

	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		String sa = text(a);
		String sb = text(b);
		return sa.equals(sb);
	}

	/** A value as the app sends it: 12.0 becomes "12". */
	public static String text(Object o) {
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			if (d == Math.floor(d) && !Double.isInfinite(d)) {
				return String.valueOf((long) d);
			}
		}
		return String.valueOf(o);
	}

	/** One page of a list: {pageData, totalPage, totalCount, pageNumber}, from pageNumber/pageSize (1-based). */
	public static Map<String, Object> page(List<Map<String, Object>> rows, Request req) {
		int size = req.getInt("pageSize", 10);
		int number = req.getInt("pageNumber", 1);
		int from = Math.min(rows.size(), Math.max(0, (number - 1) * size));
		int to = Math.min(rows.size(), from + size);
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("pageData", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
		page.put("totalPage", (double) ((rows.size() + size - 1) / size));
		page.put("totalCount", (double) rows.size());
		page.put("pageNumber", (double) number);
		return page;
	}

	public static Map<String, Object> copy(Map<String, Object> row) {
		return new LinkedHashMap<String, Object>(row);
	}
}
