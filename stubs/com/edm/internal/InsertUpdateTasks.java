// Stand-in for the maker's internal library (com.edm.internal), which can't be had here.
package com.edm.internal;

import main.glaucus_8100_ref.ConstantParams;

import org.slf4j.Logger;

public class InsertUpdateTasks {

	/** Marks the task row done or in error and writes a progress line for the step. */
	public static void updateTask(Logger jdbcLogger, Logger filelogger, String service_id, int taskId, int step,
			int attempt_no, boolean success, int errorCode, String message) {
		OdppJanus.run(success ? ConstantParams.UPDATE_TASK + "?" : ConstantParams.UPDATE_ERROR_TASKS, taskId);
		jdbcLogger.info(taskId + "," + attempt_no + "," + step + "," + service_id + "-Glaucus," + message + ",0,"
				+ (success ? 0 : 53530) + ",1");
	}
}
