package main.glaucus_8100_ref;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the service's database, made anew from schema.sql for each test, the rows a test
 * puts in, and runs of the job as the program is run.
 */
public class TaskDb {

	public static final int TASK = 1;
	public static final int MASTER_TASK = 77;

	static Connection connect() throws SQLException {
		return DriverManager.getConnection(
				System.getenv().getOrDefault("DG_DB_URL", "jdbc:mariadb://localhost:3306/dg8100"),
				System.getenv().getOrDefault("DG_DB_USER", "dg8100"),
				System.getenv().getOrDefault("DG_DB_PASSWORD", "dg8100"));
	}

	public static void reset() throws Exception {
		String schema = new String(TaskDb.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
		try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
			String db = conn.getCatalog();
			stmt.execute("DROP DATABASE " + db);
			stmt.execute("CREATE DATABASE " + db);
			stmt.execute("USE " + db);
			for (String sql : schema.split(";")) {
				if (!sql.isBlank()) stmt.execute(sql);
			}
		}
	}

	public static void exec(String sql, Object... params) throws SQLException {
		try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) stmt.setObject(i + 1, params[i]);
			stmt.execute();
		}
	}

	/** The rows of a query, each as a list of its values, written out as "[[a, b], [c, d]]". */
	public static String rows(String sql, Object... params) throws SQLException {
		try (Connection conn = connect(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) stmt.setObject(i + 1, params[i]);
			List<List<Object>> rows = new ArrayList<>();
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				List<Object> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getObject(i));
				rows.add(row);
			}
			return rows.toString();
		}
	}

	/** Puts in task TASK of client c1 with the given input and runs the job for it. */
	public static void run(String input) throws Exception {
		run(TASK, input);
	}

	/** Puts in the given task of client c1 and runs the job for it, in this same process. */
	public static void run(int task, String input) throws Exception {
		exec("INSERT INTO bdi_tbl_34 (bdi_attrib_560, bdi_attrib_562, bdi_attrib_574, bdi_attrib_56) VALUES (?, ?, ?, 'c1')",
				task, input, MASTER_TASK);
		DataGovernance.main(new String[] {String.valueOf(task), "1", "x"});
	}

	/** The task's status code: 100 done, 25 in error, null untouched. */
	public static String taskStatus() throws SQLException {
		return rows("SELECT bdi_attrib_569 FROM bdi_tbl_34 WHERE bdi_attrib_560 = ?", TASK);
	}

	/** The approval rows written: approver name, email and order, and the flow id. */
	public static String approvals() throws SQLException {
		return rows("SELECT bdi_attrib_427, bdi_attrib_429, bdi_attrib_431, bdi_attrib_400 FROM bdi_tbl_28 "
				+ "ORDER BY bdi_attrib_400, bdi_attrib_431");
	}

	/** Puts in an approval flow of client c1 with its two approvers named after its id. */
	public static void flow(int id, int type, int sensitive, Integer sensitivityType, Integer platform, Integer role)
			throws SQLException {
		exec("INSERT INTO bdi_tbl_27 (bdi_attrib_400, bdi_attrib_401, bdi_attrib_402, bdi_attrib_403, bdi_attrib_405, "
				+ "bdi_attrib_406, bdi_attrib_407, bdi_attrib_408, bdi_attrib_409, bdi_attrib_410, bdi_attrib_311, "
				+ "bdi_attrib_56, bdi_attrib_800, bdi_attrib_342) VALUES (?, ?, ?, 1, ?, 'Lead', ?, ?, 'Head', ?, ?, 'c1', ?, ?)",
				id, type, sensitive, "A" + id, "a" + id + "@x", "B" + id, "b" + id + "@x", sensitivityType, platform, role);
	}
}
