/*
 * Runs approval types 4, 5 and 6 for user 40, whom the local run(type) passes as user_id. Each
 * test seeds the user's request rows, runs the job in the same process and checks the rows written
 * to bdi_tbl_28, the status written back to the request table and the task status.
 */
package main.glaucus_8100.governance.service;

import static main.glaucus_8100_ref.TaskDb.approvals;
import static main.glaucus_8100_ref.TaskDb.exec;
import static main.glaucus_8100_ref.TaskDb.flow;
import static main.glaucus_8100_ref.TaskDb.rows;
import static main.glaucus_8100_ref.TaskDb.run;
import static main.glaucus_8100_ref.TaskDb.taskStatus;
import static org.junit.jupiter.api.Assertions.assertEquals;

import main.glaucus_8100_ref.TaskDb;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Types 4 (DB role), 5 (application access) and 6 (manager) for user 40. */
class ApprovalTypeImplementationTest {

	@BeforeEach
	void freshDatabase() throws Exception {
		TaskDb.reset();
	}

	static void run(int type) throws Exception {
		TaskDb.run("{\"bdi_attrib_100\":2,\"bdi_attrib_401\":" + type + ",\"user_id\":40}");
	}

	@Test
	void type4RecordsTheRoleFlowAndGrantsTheRole() throws Exception {
		// User 40 asks for role 44; flow 400 carries role 44 in bdi_attrib_342 and is taken, flow
		// 401 for role 45 is not.
		exec("INSERT INTO bdi_tbl_26 VALUES (40, 44, 0, NOW())");
		flow(400, 4, 0, null, null, 44);
		flow(401, 4, 0, null, null, 45);
		run(4);
		assertEquals("[[A400, a400@x, 1, 400], [B400, b400@x, 2, 400]]", approvals());
		// The titles Lead and Head come from the flow's two title columns; ordering by
		// bdi_attrib_431 puts approver 1 first.
		assertEquals("[[40, 44, 44, Lead], [40, 44, 44, Head]]",
				rows("SELECT bdi_attrib_47, bdi_attrib_440, bdi_attrib_342, bdi_attrib_428 FROM bdi_tbl_28 ORDER BY bdi_attrib_431"));
		assertEquals("[[2, null]]", rows("SELECT bdi_attrib_388, bdi_attrib_389 FROM bdi_tbl_26"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type4RoleWithoutFlowGetsStatus5() throws Exception {
		exec("INSERT INTO bdi_tbl_26 VALUES (40, 45, 0, NOW())");
		flow(400, 4, 0, null, null, 44);
		run(4);
		assertEquals("[]", approvals());
		// With no flow for role 45, the request row gets 5 instead of the 2 that a granted role
		// gets.
		assertEquals("[[5, null]]", rows("SELECT bdi_attrib_388, bdi_attrib_389 FROM bdi_tbl_26"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type5RecordsTheAppRoleApproversAndGrantsAccess() throws Exception {
		// bdi_tbl_10 holds two named approvers per id; bdi_tbl_15 links id 51 to user 40 and id 52
		// to user 41, both at P.
		exec("INSERT INTO bdi_tbl_10 VALUES (51, 'M', 'm@x', 'N', 'n@x'), (52, 'O', 'o@x', 'P', 'p@x')");
		exec("INSERT INTO bdi_tbl_15 VALUES (51, 40, 'P', NOW()), (52, 41, 'P', NOW())");
		run(5);
		assertEquals("[[40, 51, 5, M, m@x, 1], [40, 51, 5, N, n@x, 2]]", rows("SELECT bdi_attrib_47, bdi_attrib_440, "
				+ "bdi_attrib_423, bdi_attrib_427, bdi_attrib_429, bdi_attrib_431 FROM bdi_tbl_28 ORDER BY bdi_attrib_431"));
		// Only user 40's row moves to G with bdi_attrib_81 cleared; user 41's row is left as it
		// was.
		assertEquals("[[40, G, 1], [41, P, 0]]",
				rows("SELECT bdi_attrib_47, bdi_attrib_80, bdi_attrib_81 IS NULL FROM bdi_tbl_15 ORDER BY bdi_attrib_47"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type6RecordsTheManagerAndActivatesTheUser() throws Exception {
		exec("INSERT INTO bdi_tbl_13 VALUES (40, 'Boss', 'boss@x', 0, NOW())");
		run(6);
		// The manager from bdi_tbl_13 fills the first row; the second holds the text NULL, which
		// rows prints in capitals, unlike an SQL null.
		assertEquals("[[40, 6, Boss, Manager, boss@x, 1], [40, 6, NULL, NULL, NULL, 2]]", rows("SELECT bdi_attrib_47, "
				+ "bdi_attrib_423, bdi_attrib_427, bdi_attrib_428, bdi_attrib_429, bdi_attrib_431 FROM bdi_tbl_28 ORDER BY bdi_attrib_431"));
		assertEquals("[[2, null]]", rows("SELECT bdi_attrib_58, bdi_attrib_69 FROM bdi_tbl_13"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type4FlowWithOneApproverGrantsTheRole() throws Exception {
		exec("INSERT INTO bdi_tbl_26 VALUES (40, 44, 0, NOW())");
		flow(400, 4, 0, null, null, 44);
		// Clears the second approver's name and email, which flow writes to bdi_attrib_408 and
		// bdi_attrib_410; an order-2 row of nulls is still written and the role is granted.
		exec("UPDATE bdi_tbl_27 SET bdi_attrib_408 = NULL, bdi_attrib_410 = NULL");
		run(4);
		assertEquals("[[A400, a400@x, 1, 400], [null, null, 2, 400]]", approvals());
		assertEquals("[[2, null]]", rows("SELECT bdi_attrib_388, bdi_attrib_389 FROM bdi_tbl_26"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type5AfterType4InOneProcessWritesNoRoleTitles() throws Exception {
		exec("INSERT INTO bdi_tbl_26 VALUES (40, 44, 0, NOW())");
		flow(400, 4, 0, null, null, 44);
		exec("INSERT INTO bdi_tbl_10 VALUES (51, 'M', 'm@x', 'N', 'n@x')");
		exec("INSERT INTO bdi_tbl_15 VALUES (51, 40, 'P', NOW())");
		run(4);
		// Task 2 runs type 5 after type 4 in the same process; its rows must carry an empty title,
		// not the Lead or Head left by the run before.
		TaskDb.run(2, "{\"bdi_attrib_100\":2,\"bdi_attrib_401\":5,\"user_id\":40}");
		assertEquals("[[, 1], [, 2]]", rows("SELECT bdi_attrib_428, bdi_attrib_431 FROM bdi_tbl_28 WHERE bdi_attrib_423 = 5 ORDER BY bdi_attrib_431"));
	}
}
