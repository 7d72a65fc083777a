// Stand-in for the maker's internal library (com.edm.internal), which can't be had here.
// The master client API is a server that can't be had: this client runs the SQL text itself on
// the service's MariaDB database over JDBC, set by DG_DB_URL, DG_DB_USER and DG_DB_PASSWORD.
package com.edm.internal;

import com.edm.internal.model.OdppJanusResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OdppJanus {

	private static final String URL = setting("DG_DB_URL", "jdbc:mariadb://localhost:3306/dg8100");
	private static final String USER = setting("DG_DB_USER", "dg8100");
	private static final String PASSWORD = setting("DG_DB_PASSWORD", "dg8100");

	private static String setting(String name, String fallback) {
		return System.getenv().getOrDefault(name, fallback);
	}

	/**
	 * Rows come back as a JSON array of objects (column label to value); a statement without rows
	 * as [{"updateCount":n}]. A database error is thrown as IllegalStateException.
	 */
	public OdppJanusResponse getMasterClientApiResponse(int serviceId, String sql) throws JsonProcessingException {
		return new OdppJanusResponse(new ObjectMapper().writeValueAsString(run(sql)));
	}

	static List<Map<String, Object>> run(String sql, Object... params) {
		try (Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
				PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			if (!stmt.execute()) {
				rows.add(Map.of("updateCount", stmt.getUpdateCount()));
				return rows;
			}
			ResultSet rs = stmt.getResultSet();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					row.put(meta.getColumnLabel(i), value == null || value instanceof Number ? value : rs.getString(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
