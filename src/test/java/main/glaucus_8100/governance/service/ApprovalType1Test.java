/*
 * Runs approval types 1 and 7 end to end: each test seeds rows through TaskDb, inserts task 1 with
 * a JSON input, calls the job's main method and compares the rows in bdi_tbl_28, the source row
 * and the task status as printed lists. flow(id, ...) gives each flow the approvers A<id> and
 * B<id>, so the expected approval rows show which flow was picked. The database is rebuilt before
 * every test, so no rows carry over between tests.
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

/** Type 1 (use case) and type 7 (process), run from the task as the program runs them. */
class ApprovalType1Test {

	/**
	 * bdi_attrib_401 selects type 1 for use case 10, and bdi_attrib_100 must be 2, because
	 * DataGovernanceTest shows types 1 and 7 failing when it is 1.
	 */
	static final String TYPE_1 = "{\"bdi_attrib_100\":2,\"bdi_attrib_401\":1,\"bdi_attrib_440\":10}";

	@BeforeEach
	void freshDatabase() throws Exception {
		TaskDb.reset();
	}

	static String useCase() throws Exception {
		return rows("SELECT bdi_attrib_448, bdi_attrib_464 FROM bdi_tbl_30 WHERE bdi_attrib_440 = 10");
	}

	@Test
	void type1RecordsTheClientsFlowAndGrantsTheUseCase() throws Exception {
		exec("INSERT INTO bdi_tbl_30 VALUES (10, 'report', 0, NULL, 0, NOW())");
		// Only flow 100 qualifies: flow 101 has type 7 and flow 102 belongs to client c2, so
		// neither may be recorded.
		flow(100, 1, 0, null, null, null);
		flow(101, 7, 0, null, null, null);
		exec("INSERT INTO bdi_tbl_27 (bdi_attrib_400, bdi_attrib_401, bdi_attrib_402, bdi_attrib_403, bdi_attrib_405, "
				+ "bdi_attrib_407, bdi_attrib_56) VALUES (102, 1, 0, 1, 'X', 'x@x', 'c2')");
		run(TYPE_1);
		assertEquals("[[A100, a100@x, 1, 100], [B100, b100@x, 2, 100]]", approvals());
		assertEquals("[[10, 0, 1, 1]]", rows("SELECT DISTINCT bdi_attrib_440, bdi_attrib_47, bdi_attrib_423, bdi_attrib_424 FROM bdi_tbl_28"));
		assertEquals("[[2, null]]", useCase());
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type1WithPiiTakesFlowsOfItsSensitivityTypeOrNone() throws Exception {
		// email maps to type 5 in bdi_tbl_24, so flows 100 (type 5) and 102 (sensitive, no type)
		// qualify, while 101 (type 6) and 103 (not sensitive) do not.
		exec("INSERT INTO bdi_tbl_30 VALUES (10, 'report', 1, '{\"data_attribute_name\":\"email\"}', 0, NOW())");
		exec("INSERT INTO bdi_tbl_24 VALUES (5, 'email'), (6, 'phone')");
		flow(100, 1, 1, 5, null, null);
		flow(101, 1, 1, 6, null, null);
		flow(102, 1, 1, null, null, null);
		flow(103, 1, 0, 5, null, null);
		run(TYPE_1);
		assertEquals("[[A100, a100@x, 1, 100], [B100, b100@x, 2, 100], [A102, a102@x, 1, 102], [B102, b102@x, 2, 102]]",
				approvals());
		assertEquals("[[2, null]]", useCase());
	}

	@Test
	void type1WithoutMatchingFlowSetsUseCaseStatus1() throws Exception {
		exec("INSERT INTO bdi_tbl_30 VALUES (10, 'report', 0, NULL, 0, NOW())");
		// The only flow is sensitive and the use case is not, so no approval rows are written, yet
		// the task still ends at 100.
		flow(100, 1, 1, null, null, null);
		run(TYPE_1);
		assertEquals("[]", approvals());
		assertEquals("[[1]]", rows("SELECT bdi_attrib_448 FROM bdi_tbl_30"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void type7RecordsTheProcessFlowsUnderTheMasterTask() throws Exception {
		// Type 7 matches the flow's bdi_attrib_800 against the input's bdi_attrib_938: the flow
		// with 70 is taken, the one with 71 is not.
		flow(700, 7, 0, null, 70, null);
		flow(701, 7, 0, null, 71, null);
		run("{\"bdi_attrib_100\":2,\"bdi_attrib_401\":7,\"bdi_attrib_938\":70}");
		assertEquals("[[A700, a700@x, 1, 700], [B700, b700@x, 2, 700]]", approvals());
		assertEquals("[[70, " + TaskDb.MASTER_TASK + "]]", rows("SELECT DISTINCT bdi_attrib_440, bdi_attrib_434 FROM bdi_tbl_28"));
		assertEquals("[[100]]", taskStatus());
	}

	@Test
	void aFailedApproverRowKeepsTheTaskFailed() throws Exception {
		exec("INSERT INTO bdi_tbl_30 VALUES (10, 'report', 0, NULL, 0, NOW())");
		flow(100, 1, 0, null, null, null);
		flow(101, 1, 0, null, null, null);
		// Both flows match, but flow 101 loses its first approver's email: its rows are not
		// written, flow 100's rows stay, and the task ends at 25.
		exec("UPDATE bdi_tbl_27 SET bdi_attrib_407 = NULL WHERE bdi_attrib_400 = 101");
		run(TYPE_1);
		assertEquals("[[A100, a100@x, 1, 100], [B100, b100@x, 2, 100]]", approvals());
		assertEquals("[[25]]", taskStatus());
		TaskDb.reset();
		flow(700, 7, 0, null, 70, null);
		exec("UPDATE bdi_tbl_27 SET bdi_attrib_407 = NULL");
		run("{\"bdi_attrib_100\":2,\"bdi_attrib_401\":7,\"bdi_attrib_938\":70}");
		assertEquals("[[25]]", taskStatus());
	}

	@Test
	void type1ForAMissingUseCaseTakesNoPiiFromTheTaskBefore() throws Exception {
		exec("INSERT INTO bdi_tbl_30 VALUES (10, 'report', 1, '{\"data_attribute_name\":\"email\"}', 0, NOW())");
		exec("INSERT INTO bdi_tbl_24 VALUES (5, 'email')");
		flow(100, 1, 1, 5, null, null);
		flow(101, 1, 0, null, null, null);
		run(TYPE_1);
		// Task 2 asks for use case 11, which has no row; it must take the non-sensitive flow 101,
		// not the PII that task 1 used earlier in the same process.
		run(2, "{\"bdi_attrib_100\":2,\"bdi_attrib_401\":1,\"bdi_attrib_440\":11}");
		assertEquals("[[100], [101]]", rows("SELECT bdi_attrib_400 FROM bdi_tbl_28 WHERE bdi_attrib_431 = 1 ORDER BY bdi_attrib_440"));
	}
}
