/*
 * Runs types 2 and 3 through the same parameterized cases, each given the type and table id 20.
 * freshDatabase puts table 20 on platform 3 and adds its request row in bdi_tbl_1071. statuses
 * then joins three results into one string: that row's three columns, the status the stub keeps
 * for table 20 in DataExchangeMongoMapping, and the task status.
 */
package main.glaucus_8100.governance.service;

import static main.glaucus_8100_ref.TaskDb.approvals;
import static main.glaucus_8100_ref.TaskDb.exec;
import static main.glaucus_8100_ref.TaskDb.flow;
import static main.glaucus_8100_ref.TaskDb.rows;
import static main.glaucus_8100_ref.TaskDb.taskStatus;
import static org.junit.jupiter.api.Assertions.assertEquals;

import main.glaucus_8100_ref.TaskDb;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Type 2 (ApprovalTypeImplementation) and type 3 (ApprovalType3) run the same rules in two
 * classes: table 20 on platform 3, requested by user 21 as request 22.
 */
class ApprovalTypes2And3Test {

	@BeforeEach
	void freshDatabase() throws Exception {
		TaskDb.reset();
		exec("INSERT INTO bdi_tbl_1161 VALUES (20, 3)");
		exec("INSERT INTO bdi_tbl_1071 VALUES (20, 20, 21, 22, 0, NOW(), 0)");
	}

	static void run(int type) throws Exception {
		TaskDb.run("{\"bdi_attrib_100\":2,\"bdi_attrib_401\":" + type + ",\"bdi_attrib_1100\":20}");
	}

	/** The table's status, its two other columns, the mapping status and the task status. */
	static String statuses() throws Exception {
		return rows("SELECT bdi_attrib_1713, bdi_attrib_1719, bdi_attrib_1720 FROM bdi_tbl_1071")
				+ rows("SELECT status FROM DataExchangeMongoMapping WHERE tableId = 20") + taskStatus();
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 3})
	void recordsThePlatformFlow(int type) throws Exception {
		// Only flow 200 is on the table's platform 3, so flow 201 on platform 9 is not recorded.
		flow(200, type, 0, null, 3, null);
		flow(201, type, 0, null, 9, null);
		run(type);
		assertEquals("[[A200, a200@x, 1, 200], [B200, b200@x, 2, 200]]", approvals());
		assertEquals("[[21, 22, " + type + "]]", rows("SELECT DISTINCT bdi_attrib_47, bdi_attrib_440, bdi_attrib_423 FROM bdi_tbl_28"));
		// A recorded flow leaves 11 in bdi_attrib_1713 and in the mapping.
		assertEquals("[[11, null, 5]][[11]][[100]]", statuses());
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 3})
	void fallsBackToFlowsWithoutPlatformOfTheSensitivityType(int type) throws Exception {
		exec("INSERT INTO bdi_tbl_1145 VALUES (20, '{\"data_attribute_name\":\"email\"}')");
		exec("INSERT INTO bdi_tbl_24 VALUES (5, 'email'), (6, 'phone')");
		// The table's email attribute maps to type 5, so flow 200 is chosen even though it is on
		// platform 9. Flow 201 (type 6) and the non-sensitive flow 202 on platform 3 are passed
		// over.
		flow(200, type, 1, 5, 9, null);
		flow(201, type, 1, 6, 9, null);
		flow(202, type, 0, null, 3, null);
		run(type);
		assertEquals("[[A200, a200@x, 1, 200], [B200, b200@x, 2, 200]]", approvals());
		assertEquals("[[11, null, 5]][[11]][[100]]", statuses());
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 3})
	void withoutFlowSetsStatus1(int type) throws Exception {
		// 5 - type gives the other type (2 to 3, 3 to 2), so the only flow never matches and 1 is
		// written instead of 11.
		flow(200, 5 - type, 0, null, 3, null);
		run(type);
		assertEquals("[]", approvals());
		assertEquals("[[1, null, 5]][[1]][[100]]", statuses());
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 3})
	void aFailedApproverRowKeepsTheTaskFailed(int type) throws Exception {
		flow(200, type, 0, null, 3, null);
		flow(201, type, 0, null, 3, null);
		// Flow 201 loses an email, so the task ends at 25 while flow 200's rows and the 11
		// statuses stay.
		exec("UPDATE bdi_tbl_27 SET bdi_attrib_407 = NULL WHERE bdi_attrib_400 = 201");
		run(type);
		assertEquals("[[A200, a200@x, 1, 200], [B200, b200@x, 2, 200]]", approvals());
		assertEquals("[[11, null, 5]][[11]][[25]]", statuses());
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 3})
	void sensitiveNamesWithoutTypeTakeFlowsWithoutType(int type) throws Exception {
		// fax has no row in bdi_tbl_24, so only the sensitive flow without a type qualifies.
		exec("INSERT INTO bdi_tbl_1145 VALUES (20, '{\"data_attribute_name\":\"fax\"}')");
		exec("INSERT INTO bdi_tbl_24 VALUES (5, 'email')");
		flow(200, type, 1, null, 3, null);
		flow(201, type, 1, 5, 3, null);
		run(type);
		assertEquals("[[A200, a200@x, 1, 200], [B200, b200@x, 2, 200]]", approvals());
		assertEquals("[[11, null, 5]][[11]][[100]]", statuses());
	}

	@ParameterizedTest
	@ValueSource(ints = {2, 3})
	void aFlowWithOneApproverIsRecordedOnOrOffThePlatform(int type) throws Exception {
		for (int platform : new int[] {3, 9}) {
			// Called directly so that each platform starts from a rebuilt database with table 20
			// put back.
			freshDatabase();
			flow(200, type, 0, null, platform, null);
			exec("UPDATE bdi_tbl_27 SET bdi_attrib_408 = NULL, bdi_attrib_410 = NULL");
			run(type);
			assertEquals("[[A200, a200@x, 1, 200], [null, null, 2, 200]]", approvals());
			assertEquals("[[11, null, 5]][[11]][[100]]", statuses());
		}
	}
}
