/*
 * Feeds the job inputs it refuses: bad JSON, unknown type 9, or bdi_attrib_100 of 1 for types 1
 * and 7 each end the task at 25. The last case gives main too few arguments and expects an
 * exception, with the task status left null.
 */
package main.glaucus_8100_ref;

import static main.glaucus_8100_ref.TaskDb.run;
import static main.glaucus_8100_ref.TaskDb.taskStatus;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ways a task fails before any approval workflow runs. */
class DataGovernanceTest {

	@BeforeEach
	void freshDatabase() throws Exception {
		TaskDb.reset();
	}

	@Test
	void inputThatIsNotJsonFailsTheTask() throws Exception {
		run("not json");
		assertEquals("[[25]]", taskStatus());
	}

	@Test
	void unknownApprovalTypeFailsTheTask() throws Exception {
		run("{\"bdi_attrib_100\":2,\"bdi_attrib_401\":9}");
		assertEquals("[[25]]", taskStatus());
	}

	@Test
	void types1And7FailForAnotherProductType() throws Exception {
		run("{\"bdi_attrib_100\":1,\"bdi_attrib_401\":1,\"bdi_attrib_440\":10}");
		assertEquals("[[25]]", taskStatus());
		// Rebuilds the database so that the second run starts without the first run's task 1 row.
		TaskDb.reset();
		run("{\"bdi_attrib_100\":1,\"bdi_attrib_401\":7,\"bdi_attrib_938\":70}");
		assertEquals("[[25]]", taskStatus());
	}

	@Test
	void wrongNumberOfArgumentsIsRefused() throws Exception {
		TaskDb.exec("INSERT INTO bdi_tbl_34 (bdi_attrib_560, bdi_attrib_562) VALUES (1, 'not json')");
		// main is given two arguments instead of the three that TaskDb.run passes, so it throws
		// and task 1's status stays null.
		assertThrows(IllegalArgumentException.class, () -> DataGovernance.main(new String[] {"1", "1"}));
		assertEquals("[[null]]", taskStatus());
	}
}
