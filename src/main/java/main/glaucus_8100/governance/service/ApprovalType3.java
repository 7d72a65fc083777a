/*
 * Runs the third approval step for one table record. It reads the record's platform id, the
 * sensitive-attribute JSON attached to it and the requester. It maps each distinct attribute name
 * to a sensitivity value and uses those values with the platform and client to find matching
 * approval rows. Each matching row is written as an approval log, and the record's status is set
 * to 11 both by a query and through DataExchangeMongoMapping.updateStatus. If no row matches even
 * without the platform filter, the status is set to 1 instead. Every query goes through one shared
 * OdppJanus client, and the outcome is reported through the task-details call and the jdbc logger.
 */
package main.glaucus_8100.governance.service;

import com.edm.internal.DataExchangeMongoMapping;
import com.edm.internal.JsonToMapConveter;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class ApprovalType3 {
	
	/**
	 * These fields are static, so each call overwrites the approver values left by the previous
	 * call. The two title fields are only read in this class and are passed on as they stand.
	 */
	static String approveltit1 = "", approveltit2 = "", approvaltype = "", approvallevel = "", approvernm1 = "", approveremail1 = "",approvernm2 = "", approveremail2 = "",collectionName = "DataExchangeMongoMapping";
	private static OdppJanus odppJanus = new OdppJanus();

	// Doubles single quotes so the value can sit inside a quoted SQL literal; null stays null.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The step passed in is kept as start_step for every log line of this approval. The flag sent
	 * to the approval query is 1 when any sensitive-attribute entry exists and 0 otherwise.
	 */
	static void approvalType3(Logger jdbcLogger, Logger filelogger, String service_id, int taskId, int attempt_no, int bdidb_table_id,int bdi_product_type, int step, String clientid) throws JSONException, JsonProcessingException {
		
		int start_step = step;
		try {
			System.out.println("app3");
			jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+step +",Approval Type 3,Starting to Update Log for Type 3,0,0,0");
			ArrayList<String> sensitive = new ArrayList<String>();
			ArrayList<String> sens = new ArrayList<String>();
			String query1="select bdi_attrib_170 from bdi_tbl_1161 where bdi_attrib_8000 = "+bdidb_table_id;
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(8100, query1);
			System.out.println(resp.getData());

			List<Map<String, Object>> result = JsonToMapConveter.getObject(resp.getData());
			int platf_id=0,flag=0;
			String gov_appl_id = "";
			boolean row_failed = false;
			// If several rows come back, the last one's platform id wins. With no rows, platf_id
			// stays 0 and the platform query below filters on 0.
			for (Map<String, Object> flowmap : result) {
				platf_id = (Integer) flowmap.get("bdi_attrib_170");
				
				
			}
			
			query1 = "SELECT bdi_attrib_925 FROM bdi_tbl_1071 AS bdit  INNER JOIN bdi_tbl_1161 AS bdt ON bdit.bdi_attrib_8000 = bdt.bdi_attrib_8000  INNER JOIN bdi_tbl_1145 AS btc ON btc.bdi_attrib_8000=bdt.bdi_attrib_8000  "
					+ "WHERE bdi_attrib_925 IS NOT NULL AND bdi_attrib_1100="+bdidb_table_id;
			
			OdppJanusResponse resp1 = odppJanus.getMasterClientApiResponse(8100, query1);
			System.out.println(resp1.getData());

			List<Map<String, Object>> resultsens = JsonToMapConveter.getObject(resp1.getData());
			String requestid = "";int req_by_id = 0;
			for (Map<String, Object> flowmap : resultsens) {
				// Values that are empty or the text null are dropped, so only non-empty strings
				// reach the JSON parse further down.
				String val = flowmap.get("bdi_attrib_925").toString();
				if(!val.isEmpty() && !val.equals("null"))
				sensitive.add(val);
				
			}
			query1 = "SELECT bdi_attrib_47,bdi_attrib_1099 FROM bdi_tbl_1071 where bdi_attrib_1100= "+bdidb_table_id;

			OdppJanusResponse resp2 = odppJanus.getMasterClientApiResponse(8100, query1);
			System.out.println(resp2.getData());

			List<Map<String, Object>> resultuser = JsonToMapConveter.getObject(resp2.getData());
			// The last row wins here as well. With no rows, requestid stays empty, and the later
			// Integer.valueOf(requestid) throws, which lands in a catch block and marks the task
			// failed.
			for (Map<String, Object> flowmap : resultuser) {
				req_by_id = (Integer) flowmap.get("bdi_attrib_47");
				requestid = flowmap.get("bdi_attrib_1099").toString();
				System.out.println(requestid+" requestid");
			}
			Set<String> hashsetList = new HashSet<String>();
			String res = null;
			if(!sensitive.isEmpty())
			{flag=1;
				for (int i = 0; i < sensitive.size(); i++) { 
					// Each entry must parse as a JSON object holding data_attribute_name;
					// otherwise the exception goes to the outer catch. The contains check means a
					// name is looked up once, so two entries both naming the same attribute give a
					// single query.
					JSONObject obj = new JSONObject(sensitive.get(i));
					String nm = obj.getString("data_attribute_name");
					
					if(!sens.contains(nm))
					{sens.add(nm);}
					
				}
				for (int i = 0; i < sens.size(); i++) { 
					System.out.println(sens.get(i));
					query1="select bdi_attrib_311 from bdi_tbl_24 where bdi_attrib_313 = '"+escapeSql(sens.get(i))+"'";
					OdppJanusResponse resp3 = odppJanus.getMasterClientApiResponse(8100, query1);
					System.out.println(resp3.getData());

					List<Map<String, Object>> resultds = JsonToMapConveter.getObject(resp3.getData());
					for (Map<String, Object> flowmap : resultds) {
						System.out.println(flowmap.get("bdi_attrib_311").toString());
						// Each value is escaped and wrapped in quotes, then kept in a HashSet, so
						// duplicates collapse and the order is unspecified. For example, values A,
						// B and A give 'A','B' or 'B','A'.
						hashsetList.add("'" + escapeSql(flowmap.get("bdi_attrib_311").toString()) + "'");
					}
					
				}
				// With one element, the result equals what the join would give. With an empty set,
				// res becomes NULL, as with no sensitive entries.
				if(hashsetList.size() ==1)
				{
					res = hashsetList.iterator().next();
				}
				else
				{
				// No sensitivity type found: in (NULL) leaves the flows without one
				res = hashsetList.isEmpty() ? "NULL" : String.join(",", hashsetList);
				}
				
			}
			else if(sensitive.isEmpty())
			{
				// With res NULL, the in (NULL) test matches nothing, so only approval rows whose
				// sensitivity column is null can match.
				flag = 0;
				res = "NULL";
			}
			System.out.println("here");
			System.out.println(res+" "+platf_id+" "+flag);
			// A row matches when its sensitivity is in the list or null, the type column is 3, and
			// the platform, flag and client all agree.
			String QUERY_STRING_APPROVAL_3_GET_LOG_DATA_platform = "SELECT bgaf.bdi_attrib_400,bgaf.bdi_attrib_405,bdi_attrib_406,bdi_attrib_407, bdi_attrib_408,bdi_attrib_409,bdi_attrib_410,bdi_attrib_401,bdi_attrib_403 FROM bdi_tbl_27 as bgaf "
					+ "WHERE (bdi_attrib_311 in ("+res+") or bdi_attrib_311 IS NULL) AND bdi_attrib_401 = 3 and bdi_attrib_800 ="+platf_id+" and bdi_attrib_402 ="+flag+" and bdi_attrib_56 = '"+escapeSql(clientid)+"'";
			OdppJanusResponse resp4 = odppJanus.getMasterClientApiResponse(8100, QUERY_STRING_APPROVAL_3_GET_LOG_DATA_platform);
			System.out.println(resp4.getData());

			List<Map<String, Object>> resultpl = JsonToMapConveter.getObject(resp4.getData());
			System.out.println("resultpl"+resultpl.isEmpty());
			if(!resultpl.isEmpty())
			{
				// Every matching row gets its own log insert followed by the same status update. A
				// failure in one row marks the task Failure and sets row_failed, and the loop then
				// moves on to the next row.
				for (Map<String, Object> flowmap : resultpl) {
					try {
							gov_appl_id = flowmap.get("bdi_attrib_400").toString();
							approvaltype = flowmap.get("bdi_attrib_401").toString();
							approvallevel = flowmap.get("bdi_attrib_403").toString();
							approvernm1 = flowmap.get("bdi_attrib_405").toString();
					 		approveremail1 = flowmap.get("bdi_attrib_407").toString();
							// The second approver is optional; when its columns are absent, the
							// name and email are passed as null.
							approvernm2 = flowmap.get("bdi_attrib_408") != null ? flowmap.get("bdi_attrib_408").toString() : null;
					 		approveremail2 = flowmap.get("bdi_attrib_410") != null ? flowmap.get("bdi_attrib_410").toString() : null;
					 		
							ApprovalTypeImplementation.insertApprovalLog( jdbcLogger,  filelogger, taskId,  attempt_no, 3, req_by_id,  approvaltype,  approvallevel,  Integer.valueOf(requestid),  approveltit1,  0,  approveltit2,  approvernm1,  approvernm2,  approveremail1,  approveremail2,  Integer.valueOf(gov_appl_id) ,"NULL");
							System.out.println("updaeting 11");
							String query5="UPDATE bdi_tbl_1071 SET bdi_attrib_1713=11,bdi_attrib_1719 = NULL,bdi_attrib_1720 = 5 WHERE bdi_attrib_1100="+bdidb_table_id;
							OdppJanusResponse resp5 = odppJanus.getMasterClientApiResponse(8100, query5);
							System.out.println(resp5.getData());
							String exchangeResponse = DataExchangeMongoMapping.updateStatus(collectionName, 11, bdidb_table_id); 
							System.out.println("exchangeResponse "+exchangeResponse);
							
					} catch (Exception e) {
						row_failed = true;
						System.out.println(e.getMessage());
						jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+ start_step +",Approval Type 3,Failed getting approver details for Approval Type 3,0,53520,1");
						filelogger.error( ",Failed getting approver details for Approval Type 3");
						JsonToMapConveter.updateTaskDetails(filelogger, "Failure", taskId, "Ingestion", "Failed getting approver details for Approval Type 3", 8100);
						jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+ Integer.toString(1) +",8100-Glaucus,Execution failed,0,53530,1");

					}
				}
			}
			
			else
			{
					
					// Fallback path: it runs the same approval lookup but drops the platform
					// filter.
					System.out.println("inside else");
					System.out.println(requestid);
					System.out.println(res+flag+Integer.valueOf(requestid));
					String QUERY_STRING_APPROVAL_3_GET_LOG_DATA = "SELECT bgaf.bdi_attrib_405,bdi_attrib_406,bdi_attrib_407, bdi_attrib_408,bdi_attrib_409,bdi_attrib_410,bdi_attrib_401,bdi_attrib_403,bdi_attrib_400 FROM bdi_tbl_27 as bgaf "
							+ "WHERE (bdi_attrib_311 in ("+res+") or bdi_attrib_311 IS NULL) AND bdi_attrib_401 = 3 and bdi_attrib_402 ="+flag+" and bdi_attrib_56 = '"+escapeSql(clientid)+"'";
					OdppJanusResponse resp5 = odppJanus.getMasterClientApiResponse(8100, QUERY_STRING_APPROVAL_3_GET_LOG_DATA);
					System.out.println(resp5.getData());
					
					resultpl = JsonToMapConveter.getObject(resp5.getData());
					if(!resultpl.isEmpty())
					{
						// This loop has no per-row catch, so an exception here goes to the outer
						// catch. Writes already made for earlier rows stay in place.
						for (Map<String, Object> flowmap : resultpl) {
								gov_appl_id =flowmap.get("bdi_attrib_400").toString();
								approvaltype = flowmap.get("bdi_attrib_401").toString();
								approvallevel = flowmap.get("bdi_attrib_403").toString();
								approvernm1 = flowmap.get("bdi_attrib_405").toString();
						 		approveremail1 = flowmap.get("bdi_attrib_407").toString();
								approvernm2 = flowmap.get("bdi_attrib_408") != null ? flowmap.get("bdi_attrib_408").toString() : null;
						 		approveremail2 = flowmap.get("bdi_attrib_410") != null ? flowmap.get("bdi_attrib_410").toString() : null;
						 		
								ApprovalTypeImplementation.insertApprovalLog( jdbcLogger,  filelogger, taskId,  attempt_no, 1, req_by_id,  approvaltype,  approvallevel,  Integer.valueOf(requestid),  approveltit1,  0,  approveltit2,  approvernm1,  approvernm2,  approveremail1,  approveremail2,  Integer.valueOf(gov_appl_id) ,"NULL");
								
								String query5="UPDATE bdi_tbl_1071 SET bdi_attrib_1713=11,bdi_attrib_1719 = NULL,bdi_attrib_1720 = 5 WHERE bdi_attrib_1100="+bdidb_table_id;
								OdppJanusResponse resp6 = odppJanus.getMasterClientApiResponse(8100, query5);
								System.out.println(resp6.getData());
								String exchangeResponse = DataExchangeMongoMapping.updateStatus(collectionName, 11, bdidb_table_id); 
								System.out.println("exchangeResponse "+exchangeResponse);
								
						}
					}
				
					else
					{
						// No approval row matched with or without the platform, so the record gets
						// status 1 in both stores instead of 11.
						String query5="UPDATE bdi_tbl_1071 SET bdi_attrib_1713=1,bdi_attrib_1719 = NULL,bdi_attrib_1720 = 5 WHERE bdi_attrib_1100="+bdidb_table_id;
						OdppJanusResponse resp6 = odppJanus.getMasterClientApiResponse(8100, query5);
						System.out.println(resp6.getData());
						String exchangeResponse = DataExchangeMongoMapping.updateStatus(collectionName, 1, bdidb_table_id); 
						System.out.println("exchangeResponse "+exchangeResponse);
						
					}
			}
			// Skipped if a row failed, so the Failure recorded for it stays.
			if (!row_failed) {
			// Two log lines are written: one at the approval step and one at step 1 for the whole
			// service.
			JsonToMapConveter.updateTaskDetails(filelogger, "Success", taskId, "Ingestion", "", 8100);
			jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+start_step +",Approval Type 3,,0,0,1");
			jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+Integer.toString(1) +",8100-Glaucus,,0,0,1");
			System.out.println("Successful ######");
			}
			} 
		 catch (Exception e) {
			
			// Any exception not caught per row ends here, and the task is marked Failure. Nothing
			// from the try is rethrown, so the caller never sees those exceptions.
			jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+start_step +",Approval Type 3,Failed to Update Log for Type 2,0,53520,1");
			filelogger.error(",Failed to Update Log for Type 2");
			JsonToMapConveter.updateTaskDetails(filelogger, "Failure", taskId, "Ingestion", "Failed to Update Log for Type 2", 8100);
			jdbcLogger.info(Integer.toString(taskId)+","+Integer.toString(attempt_no)+","+ Integer.toString(1) +",8100-Glaucus,Execution failed,0,53530,1");

		} 
		
	}

}
