// Stand-in for the maker's internal library (com.edm.internal), which can't be had here.
package com.edm.internal;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import main.glaucus_8100_ref.ConstantParams;

import org.slf4j.Logger;

public class JsonToMapConveter {

	private static final OdppJanus odppJanus = new OdppJanus();

	/** Parses the API's JSON array of rows; whole numbers that fit come back as Integer. */
	public static List<Map<String, Object>> getObject(String json) throws JsonProcessingException {
		return new ObjectMapper().readValue(json, new TypeReference<List<Map<String, Object>>>() {});
	}

	/** Runs a query and writes a progress line with the number of rows read. conn is not used. */
	public static List<Map<String, Object>> getQueryResult(Logger jdbcLogger, Logger filelogger, int taskId,
			int attempt_no, int step, String stepText, String sql, Connection conn, int serviceId)
			throws JsonProcessingException {
		List<Map<String, Object>> rows = getObject(odppJanus.getMasterClientApiResponse(serviceId, sql).getData());
		jdbcLogger.info(taskId + "," + attempt_no + "," + step + "," + stepText + ",," + rows.size() + ",0,1");
		return rows;
	}

	/** Runs a statement and writes a progress line with the number of rows it changed. conn is not used. */
	public static void execUpdateSQL(Logger jdbcLogger, Logger filelogger, int taskId, int attempt_no, int step,
			String stepText, String sql, Connection conn, int serviceId) throws JsonProcessingException {
		Object count = getObject(odppJanus.getMasterClientApiResponse(serviceId, sql).getData()).get(0).get("updateCount");
		jdbcLogger.info(taskId + "," + attempt_no + "," + step + "," + stepText + ",," + count + ",0,1");
	}

	/** Marks the task row done for "Success" and in error for anything else. */
	public static void updateTaskDetails(Logger filelogger, String status, int taskId, String stage, String message,
			int serviceId) {
		OdppJanus.run("Success".equals(status) ? ConstantParams.UPDATE_TASK + "?" : ConstantParams.UPDATE_ERROR_TASKS, taskId);
		filelogger.info("Task {} {} {} {}", taskId, status, stage, message);
	}
}
