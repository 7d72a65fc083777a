/*
 * Records governance approval requests for a task and logs each outcome as comma-separated records
 * to the jdbc logger. approvalType1 reads a use case's PII settings by id and maps the PII
 * attribute name to a category value. It then selects the client's approval configuration rows
 * that match the PII flag and category, writes an approval log entry for each row, and sets the
 * use case status to 2; when no row matches, it sets the status to 1 instead. approvalType7
 * selects approval rows by process id and writes a log entry for each one, tagged with the master
 * task id. Both methods write the same static approver fields, so the values one call leaves
 * behind stay visible to the next.
 */
package main.glaucus_8100.governance.service;

import com.edm.internal.InsertUpdateTasks;
import com.edm.internal.JsonToMapConveter;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import main.glaucus_8100_ref.ConstantParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class ApprovalType1 {
	
	
	/**
	 * These fields are class-wide and keep the values of the last row read, across calls. The PII
	 * flag and variables are reset at the start of each type 1 call.
	 */
	static String approvel_tit1 = "";
	static String approvel_tit2 = "";
	static String approval_type = "";
	static String  approval_level = "";
	static String approver_nm1 = "";
	static String approver_email1 = "";
	static String approver_nm2 = "";
	static String approver_email2 = "";
	
	/**
	 * Read in step 1 of type 1; the PII flag falls back to 0 and the variables to null when their
	 * columns are null.
	 */
	private static String use_case_type = null;
	private static int use_case_status = 0;
	private static int pii_sensitive_data_flg = 0;
	private static String pii_sensitive_data_variables = null;
	/**
	 * Shared buffer that holds the stack trace text; each caught exception replaces it with a new
	 * writer before printing into it.
	 */
	static StringWriter stackTrace = null;
	/**
	 * One client shared by every query in both methods; each request is sent with the number 8100
	 * as its first argument.
	 */
	private static OdppJanus odppJanus = new OdppJanus(); 

	static
	void approvalType1(Logger jdbcLogger, Logger filelogger, String service_id, int taskId, int attempt_no,
			int use_case_id, int bdi_product_type, int step, String clientid) throws Exception {

		// Keeps the caller's step so the final log records report where this call began, even
		// after step is incremented.
		int start_step = step;
		// Set when a row fails in step 1 or step 3, so the task is not marked Success after.
		boolean row_failed = false;
		// Without this reset, a use case with no row or with null PII columns would inherit the
		// previous call's values and match approval rows by the wrong flag.
		pii_sensitive_data_flg = 0; pii_sensitive_data_variables = null;
		try {
			//start step 1: getting use case details from id
			String query1 = ConstantParams.QUERY_STRING_APPROVAL_UC1+use_case_id;
			// The response data is JSON turned into a list of column maps; if more than one row
			// comes back, each overwrites the fields, so the last row wins.
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(8100, query1); System.out.println(resp.getData()); List<Map<String, Object>> rs = JsonToMapConveter.getObject(resp.getData()); if (!rs.isEmpty()) { for (Map<String, Object> flowmap : rs) { 
				try {
					// A missing column makes toString throw, and the (int) casts need Integer
					// values; either failure is caught below and the loop moves on.
					use_case_type = flowmap.get("bdi_attrib_445").toString();
					pii_sensitive_data_flg = flowmap.get("bdi_attrib_446")!=null?(int) flowmap.get("bdi_attrib_446"):0;
					pii_sensitive_data_variables = flowmap.get("bdi_attrib_447")!=null?flowmap.get("bdi_attrib_447").toString():null;
					use_case_status = (int) flowmap.get("bdi_attrib_448");
					} catch (Exception e) {
						{
							row_failed = true;
							// The failure is recorded, but steps 2 and 3 still run with whatever
							// fields were set before the error.
							JsonToMapConveter.updateTaskDetails(filelogger, "Failure", taskId, "", e.getMessage(), 8100);
							jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," + Integer.toString(1)
									+ ",8100-Glaucus," + e.getMessage() + "," + 0 + "," + 53530 + "," + 1);
							stackTrace = new StringWriter();
							e.printStackTrace(new PrintWriter(stackTrace));
							filelogger.error(e.getMessage() + "\n" + stackTrace.toString() + "\n");
						}

					}
				}
			}
			//end step 1
			// start step 2: finding pii sensitive availability
			
			System.out.println(pii_sensitive_data_flg + "  "+pii_sensitive_data_variables);
			String pii = null;
			System.out.println(pii_sensitive_data_variables);
			 // Runs only when variables were read; they must be a JSON object with a
			 // data_attribute_name key, otherwise the exception reaches the outer catch.
			 if (pii_sensitive_data_variables!= null) { 
				 System.out.println("inside if");JSONObject obj = new JSONObject(pii_sensitive_data_variables);
			 String nm = obj.getString("data_attribute_name");
			 // Single quotes in the name are doubled so the value stays inside one SQL string
			 // literal.
			 String query4 = "select bdi_attrib_311 from bdi_tbl_24 where bdi_attrib_313 = '"+nm.replace("'", "''")+"'"; OdppJanusResponse resp4 = odppJanus.getMasterClientApiResponse(8100, query4); System.out.println(resp4.getData()); List<Map<String, Object>> resultds = JsonToMapConveter.getObject(resp4.getData()); 
			 // With several rows, pii ends up holding the last one; with none it stays null.
			 for(Map<String, Object> flowmap : resultds){
				 pii = flowmap.get("bdi_attrib_311").toString();
				 } } 
			 System.out.println("Here"); 
			// start step 3: getting approvers and updating use case status
			String str=  "SELECT bgaf.bdi_attrib_400,bgaf.bdi_attrib_401,bgaf.bdi_attrib_405, bdi_attrib_406, bdi_attrib_407, bdi_attrib_403,  bdi_attrib_408, bdi_attrib_409, bdi_attrib_410, bdi_attrib_400 "
					+ "FROM bdi_tbl_27 as bgaf " 
					+ " WHERE bgaf.bdi_attrib_402= "+pii_sensitive_data_flg+" AND (bdi_attrib_311 in ("+(pii == null ? null : "'" + pii.replace("'", "''") + "'")+") or bdi_attrib_311 IS NULL) AND bdi_attrib_401="+1+" and bdi_attrib_56 = '"+(clientid == null ? null : clientid.replace("'", "''"))+"'"; OdppJanusResponse resp4 = odppJanus.getMasterClientApiResponse(8100, str); System.out.println(resp4.getData()); List<Map<String, Object>> rsp = JsonToMapConveter.getObject(resp4.getData()); System.out.println(str);
			 // When pii is null the clause renders as in (null), which matches no row in SQL, so
			 // only configuration rows with a null bdi_attrib_311 qualify; a null clientid becomes
			 // the quoted text 'null'.
			 if (!rsp.isEmpty()) {
			 for (Map<String, Object> flowmap1 : rsp) {
						try {
						 // This id must parse as an integer for the log insert below, or the
						 // NumberFormatException fails only this row.
						 String gov_appl_id = flowmap1.get("bdi_attrib_400").toString(); 
						
						 approval_type = flowmap1.get("bdi_attrib_401").toString();
						 approval_level = flowmap1.get("bdi_attrib_403").toString(); 
						 approver_nm1 = flowmap1.get("bdi_attrib_405").toString();
						 approver_email1 = flowmap1.get("bdi_attrib_407").toString();
						  approver_nm2 = flowmap1.get("bdi_attrib_408")!=null?flowmap1.get("bdi_attrib_408").toString():null;
						 approver_email2 = flowmap1.get("bdi_attrib_410")!=null?flowmap1.get("bdi_attrib_410").toString():null;
						 
						 // The step is fixed at 3 here, and the literal "NULL" text takes the
						 // master task id position.
						 ApprovalTypeImplementation.insertApprovalLog(jdbcLogger, filelogger, taskId, attempt_no, 3, 0,approval_type,approval_level, use_case_id, null,0,null,approver_nm1,approver_nm2,approver_email1,approver_email2,Integer.valueOf(gov_appl_id),"NULL");
						 // Every matching row repeats both updates on the same use case, setting
						 // status 2 and clearing bdi_attrib_464; the second response is not kept,
						 // so resp5 is printed again.
						 String query5 = "UPDATE  bdi_tbl_30 SET bdi_attrib_448=2 WHERE bdi_attrib_440="+use_case_id; OdppJanusResponse resp5 = odppJanus.getMasterClientApiResponse(8100, query5); System.out.println(resp5.getData()); odppJanus.getMasterClientApiResponse(8100,"update bdi_tbl_30 set bdi_attrib_464 = NULL where bdi_attrib_440 = "+use_case_id); System.out.println(resp5.getData()); }	
						 catch (Exception e) { 
							 row_failed = true;
							 System.out.println(e.getMessage()); JsonToMapConveter.updateTaskDetails(filelogger, "Failure", taskId, "Transformation", e.getMessage(), 8100);
						 jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," + Integer.toString(1) 
						 + ",8100-Glaucus," + e.getMessage() + "," + 0 + "," + 53530 + "," + 1); 
						 stackTrace = new StringWriter(); e.printStackTrace(new PrintWriter(stackTrace));
						 filelogger.error(e.getMessage() + "\n" + stackTrace.toString() + "\n"); }
						}
					
				}
				else {
				 // With no approver rows the use case status becomes 1; step is incremented first
				 // so this update is logged under the next step.
				 System.out.println("Inside else"); step++; JsonToMapConveter.execUpdateSQL(jdbcLogger, filelogger, 
				taskId, attempt_no, 
				step, "Getting process approver details","UPDATE  bdi_tbl_30 SET bdi_attrib_448=1 WHERE bdi_attrib_440="+use_case_id,
				null, 8100);
				} 
			 // Skipped if a row failed in either loop, so the Failure recorded for it stays.
			 if (!row_failed) {
			 JsonToMapConveter.updateTaskDetails(filelogger, "Success", 
			 taskId, "Transformation", null, 8100);
			 // The success record uses start_step, so a run that took the else branch still
			 // reports the step it started from.
			 jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," +  start_step +
			 ",Approval Type 1,," + 0 + "," + 0 + "," + 1);
			 jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no)+ "," + Integer.toString(1) + ",8100-Glaucus,,"	+ 0 + "," + 0 + ","+ 1);
			 }
		}catch(Exception e){
			// Reached by failures outside the per-row handlers, such as a failed query or bad PII
			// JSON; the task is then updated as failed at the next step.
			System.out.println("Inside catch");
		System.out.println(e.getMessage());
		jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," + start_step + ",Approval Type 2,Failed to Update Log for Type 1" + "," + 0 + "," + 53520 + "," + 1);
		filelogger.error(",Failed to Update Log for Type 1");
		step++;
		InsertUpdateTasks.updateTask(jdbcLogger, filelogger, service_id, taskId, step, attempt_no, false, 0,"Failed to Update Log for Type 2");}}
	 // end of approval type 1
	
	//approval type 7 
		static void approvalType7(Logger jdbcLogger, Logger filelogger, String service_id, int taskId, int attempt_no,
				int processid, int bdi_product_type, int step, String mstr_task_id) throws SQLException, JSONException {
			// Held so the final log records carry the step this call started at.
			int start_step = step;
		try {
			// Updating the log file
			jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," +  step + ",Approval Type 7,Starting to Update Log for Type 7" + "," + 0 + "," + 0 + "," + 0);
			filelogger.info("app 7");
			// Incremented before the query so the approver lookup is logged under the next step.
			step++;
			// Getting approver details for the process
			List<Map<String, Object>> resultpl = JsonToMapConveter.getQueryResult(jdbcLogger,
					filelogger, taskId, attempt_no, step, "Getting process approver details",
					"SELECT bgaf.bdi_attrib_405, bdi_attrib_407, bdi_attrib_403,"
							+"bdi_attrib_408, bdi_attrib_410, bdi_attrib_400,bdi_attrib_401 "
							+ "FROM bdi_tbl_27 as bgaf "
						 + "where bdi_attrib_800 = "+processid,
					null, 8100);
			
		
			String gov_appl_id = null;
			boolean row_failed = false;
			// An empty result writes no log entries, but the task is still marked complete below.
			if (!resultpl.isEmpty()) {
				for (Map<String, Object> flowmap : resultpl) {
					try {
						filelogger.info("flow"+flowmap);
						 // Kept outside the loop so it holds the last row's id; a missing column
						 // throws and only that row fails.
						 gov_appl_id = flowmap.get("bdi_attrib_400").toString(); 
						 filelogger.info(gov_appl_id);
						 approval_type = flowmap.get("bdi_attrib_401").toString();
						 approval_level = flowmap.get("bdi_attrib_403").toString(); 
						 approver_nm1 = flowmap.get("bdi_attrib_405").toString();
						 filelogger.info(gov_appl_id + " " + approval_type + " " + approval_level);
						 approver_email1 = flowmap.get("bdi_attrib_407").toString();
						  approver_nm2 = flowmap.get("bdi_attrib_408")!=null?flowmap.get("bdi_attrib_408").toString():null;
						 approver_email2 = flowmap.get("bdi_attrib_410")!=null?flowmap.get("bdi_attrib_410").toString():null;
						 filelogger.info(gov_appl_id + " " + approval_type + " " + approval_level);
						 filelogger.info(approver_nm1 + " " + approvel_tit1 + " " + approver_email1);
						 filelogger.info(approver_nm2 + " " + approvel_tit2 + " " + approver_email2);
						
					
						 // The process id goes in the position where type 1 passes the use case
						 // id, and the master task id replaces the literal "NULL".
						 ApprovalTypeImplementation.insertApprovalLog(jdbcLogger, filelogger, taskId, attempt_no, 3, 0,approval_type,approval_level, processid, null,0,null,approver_nm1,approver_nm2,approver_email1,approver_email2,Integer.valueOf(gov_appl_id),mstr_task_id);
					} catch (Exception e) {
						row_failed = true;
						// Each failing row marks the task as failed at the current step, and the
						// loop continues with the next row.
						InsertUpdateTasks.updateTask(jdbcLogger, filelogger, service_id, taskId, step, attempt_no, false, 0, e.getMessage());
						jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," + Integer.toString(1) 
									+ ",8100-Glaucus," + e.getMessage() + "," + 0 + "," + 53530 + "," + 1);
							stackTrace = new StringWriter();
							e.printStackTrace(new PrintWriter(stackTrace));
							filelogger.error(e.getMessage() + "\n" + stackTrace.toString() + "\n");
						
					}
				}

			} 
			
				// Runs after the loop, and only if no row failed, so a per-row failure stays.
				step++;
			// Updating Log File
				if (!row_failed) {
				// Runs only when every row succeeded, so it cannot overwrite a per-row failure;
				// the step is one past the lookup step.
				InsertUpdateTasks.updateTask(jdbcLogger, filelogger, service_id, taskId, step, attempt_no, true, 0, "");
			jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," +  start_step + ",Approval Type 7,"
					+ "," + 0 + "," + 0 + "," + 1);
			jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," + Integer.toString(1) + ",8100-Glaucus,"
					+ "," + 0 + "," + 0 + "," + 1);
				}
			
			} 
			catch (Exception e) {
			{
			// Any exception not handled per row, such as a failed lookup query, ends here; the
			// task is marked failed one step further on.
			jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no) + "," +  start_step + ",Approval Type 7,Failed to Update Log for Type 7"
					+ "," + 0 + "," + 53520 + "," + 1);
			filelogger.error(",Failed to Update Log for Type 7"+e.getMessage());
			step++;
			InsertUpdateTasks.updateTask(jdbcLogger, filelogger, service_id, taskId, step, attempt_no, false, 0,"");
			jdbcLogger.info(Integer.toString(taskId) + "," + Integer.toString(attempt_no)+ "," + Integer.toString(1) + ",8100-Glaucus,Execution failed,"
					+ 0 + "," + 53530 + "," + 1);}
			}

		}
		
		
	}
