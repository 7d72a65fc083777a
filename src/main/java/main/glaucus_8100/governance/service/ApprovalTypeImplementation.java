/*
 * Records who must approve a pending request and marks that request as waiting for approval. Each
 * approvalTypeN method runs raw SQL through the shared OdppJanus client or through
 * JsonToMapConveter helpers, reads the approvers for its request kind and passes them to
 * insertApprovalLog, which writes one row per approver level into bdi_tbl_28. It then updates the
 * status column of the request's own table and reports the outcome through the two loggers and a
 * task-status helper. Types 2 and 3 also turn JSON sensitivity columns into a list of type ids and
 * choose an approval flow from bdi_tbl_27, first for the request's platform and then without the
 * platform filter. The static approver fields are shared state: each flow row overwrites them just
 * before they are passed on, and their values stay in place after a call ends.
 */
package main.glaucus_8100.governance.service;

import com.edm.internal.DataExchangeMongoMapping;
import com.edm.internal.InsertUpdateTasks;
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

public class ApprovalTypeImplementation {
	/**
	 * Approver titles passed to insertApprovalLog by types 2, 3 and 5. No method in this class
	 * assigns them, so those rows carry the initial empty string, written as '' in the insert.
	 * Type 4 declares local variables with the same names.
	 */
	static String approveltit1="";
	static String approveltit2="";
	/**
	 * Scratch fields shared by all methods: each flow row overwrites them and insertApprovalLog
	 * reads them straight away. Type 5 overwrites only the approver names and emails, so
	 * approvaltype and approvallevel keep whatever an earlier call left.
	 */
	static String approvaltype="";
	static String approvallevel="";
	static String approvernm1="";
	static String approveremail1="";
	static String approvernm2="";
	static String approveremail2="";
	/**
	 * The Mongo collection whose status type 2 keeps in step with the bdi_tbl_1071 status column.
	 */
	static String collectionName="DataExchangeMongoMapping";
	/**
	 * One client shared by every method. getMasterClientApiResponse(8100, sql) runs the SQL text
	 * as given, and its getData() text is turned into a list of column-name maps by
	 * JsonToMapConveter.getObject.
	 */
	private static OdppJanus odppJanus = new OdppJanus();
	
	/**
	 * Handles an ingestion request identified by bdidb_table_id. Any exception in the body ends in
	 * one of the catch blocks, which record a Failure through updateTaskDetails instead of
	 * propagating.
	 */
	static void approvalType2(Logger jdbcLogger,Logger filelogger,String service_id,int taskId, int attempt_no,int bdidb_table_id ,int bdi_product_type,int step,String clientid) throws JSONException, JsonProcessingException {
		
		// Every type-2 log line carries this step number, because step is never advanced in this
		// method.
		int start_step=step;
		try {	
			System.out.println("app2");
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+step+",Approval Type 2,Starting to Update Log for Type 2,0,0,0");
			// sensitive holds the raw JSON texts from bdi_attrib_925. sens holds the distinct
			// data_attribute_name values parsed from them.
			ArrayList<String> sensitive = new ArrayList<String>();
			ArrayList<String> sens = new ArrayList<String>();
			
			// The loop below keeps the platform id of the last returned row. With no row, platf_id
			// stays 0 and the platform query at 128 then looks for platform 0.
			String query1="select bdi_attrib_170 from bdi_tbl_1161 where bdi_attrib_8000 = "+bdidb_table_id;
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(8100, query1);
		 	System.out.println(resp.getData());
            List<Map<String, Object>> result = JsonToMapConveter.getObject(resp.getData());
			int platf_id=0;
			
			int flag=0; 
			
			String gov_appl_id="";
			boolean row_failed=false;
			for (Map<String, Object> flowmap : result) {
				// The cast needs the parsed value to be an Integer. A Long, or a null that fails
				// unboxing, throws and ends in the outer catch as a Failure.
				platf_id=(Integer)flowmap.get("bdi_attrib_170");
			}
			
			// Collects the non-null sensitivity JSON texts for the table's columns by joining
			// bdi_tbl_1071, bdi_tbl_1161 and bdi_tbl_1145 on bdi_attrib_8000.
			String query2="SELECT bdi_attrib_925 FROM bdi_tbl_1071 AS bdit "+" INNER JOIN bdi_tbl_1161 AS bdt ON bdit.bdi_attrib_8000 = bdt.bdi_attrib_8000 "+
			" INNER JOIN bdi_tbl_1145 AS btc ON btc.bdi_attrib_8000=bdt.bdi_attrib_8000 "+
			" WHERE bdi_attrib_925 IS NOT NULL AND bdi_attrib_1100="+bdidb_table_id;
			resp = odppJanus.getMasterClientApiResponse(8100, query2);
		 	System.out.println(resp.getData());
		 	List<Map<String, Object>> resultsens = JsonToMapConveter.getObject(resp.getData());
			String requestid="";
			int req_by_id=0;
			for (Map<String, Object> flowmap : resultsens) {
				 // The SQL already drops NULLs. This check also drops empty text and the literal
				 // text null, so only non-empty JSON reaches the parser at 89.
				 String val = flowmap.get("bdi_attrib_925").toString();
				if((!val.isEmpty())&&!(val.equals("null"))) {	
					sensitive.add(val);
				}
			}
			
			// Reads the requester id and the request id. The last row wins. With no row, requestid
			// stays "", and the later Integer.valueOf(requestid) calls throw
			// NumberFormatException.
			String query3 = "SELECT bdi_attrib_47,bdi_attrib_1099 FROM bdi_tbl_1071 where bdi_attrib_1100= "+bdidb_table_id;
			resp = odppJanus.getMasterClientApiResponse(8100, query3);
		 	System.out.println(resp.getData());
			List<Map<String, Object>> resultuser = JsonToMapConveter.getObject(resp.getData());
			for (Map<String, Object> flowmap : resultuser) {		
				req_by_id=(Integer) flowmap.get("bdi_attrib_47");
				requestid=flowmap.get("bdi_attrib_1099").toString();	
				System.out.println(requestid+" requestid");
				
			}
			
			// A set, so two names that map to the same type id add it once. Its iteration order is
			// unspecified, but it only feeds an SQL IN list, where order does not matter.
			Set<String> hashsetList = new HashSet<String>();
				
				String res=null;
				// Worked example: JSON texts naming A, A and B give sens [A, B]. If A maps to 3
				// and B to 7, res becomes "3,7" or "7,3" and flag is 1. If both map to 3, res is
				// "3".
				if(!sensitive.isEmpty()){ 
					flag=1;
					for(int i=0; i<sensitive.size(); i++)
					{
						// A text that is not a JSON object, or one without data_attribute_name,
						// throws JSONException, which reaches the outer catch.
						JSONObject obj = new JSONObject(sensitive.get(i));
						String nm = obj.getString("data_attribute_name");
						if(!(sens.contains(nm)))
							sens.add(nm);
					}
					// Collect the sensitivity type ids of all distinct attribute names
					for(int i=0; i<sens.size(); i++)
					{
										
						System.out.println(sens.get(i));
						// One lookup per distinct name. escapeLiteral doubles quotes, so a name
						// it's is sent as 'it''s'.
						String query4 = "select bdi_attrib_311 from bdi_tbl_24 where bdi_attrib_313 = '"+ escapeLiteral(sens.get(i)) + "'";
						resp = odppJanus.getMasterClientApiResponse(8100, query4);
					 	System.out.println(resp.getData());
					 	List<Map<String, Object>> resultds = JsonToMapConveter.getObject(resp.getData());
						for (Map<String, Object> flowmap : resultds) {
							System.out.println(flowmap.get("bdi_attrib_311").toString());
							hashsetList.add(flowmap.get("bdi_attrib_311").toString());
						}
					}
					
					// For one element, String.join would give the same text. Either way res is
					// placed unquoted inside in (...), so it must be numeric ids or NULL.
					if(hashsetList.size() == 1)  
				        res=hashsetList.iterator().next();
				    else
				    	// No sensitivity type found: in (NULL) leaves the flows without one
				    	res=hashsetList.isEmpty() ? "NULL" : String.join(",", hashsetList);
				}
				else if(sensitive.isEmpty())
				{ 
					// flag becomes the bdi_attrib_402 filter: 1 when at least one sensitivity JSON
					// was found, 0 when none was.
					flag=0;
					res="NULL";
				}
			System.out.println("here");
			System.out.println(res+" "+platf_id+" "+flag);
			// Approval flow that matches the platform
	           String QUERY_STRING_APPROVAL_2_GET_LOG_DATA_platform="SELECT bgaf.bdi_attrib_400,bgaf.bdi_attrib_405,bdi_attrib_406,bdi_attrib_407, "
	       			+ "bdi_attrib_408,bdi_attrib_409,bdi_attrib_410,bdi_attrib_401,bdi_attrib_403 FROM bdi_tbl_27 "
	       			+ "as bgaf WHERE (bdi_attrib_311 in ("+res+") or bdi_attrib_311 IS NULL) "
	       					+ " AND bdi_attrib_401 = 2 and bdi_attrib_800 ="+platf_id+" and bdi_attrib_402 ="+flag+" and " 
	       							+ "bdi_attrib_56 = '"+escapeLiteral(clientid)+"'";
	           // Example of the WHERE clause with res "3,7", platf_id 4, flag 1: (bdi_attrib_311
	           // in (3,7) or bdi_attrib_311 IS NULL) AND bdi_attrib_401 = 2 and bdi_attrib_800 =4
	           // and bdi_attrib_402 =1 and bdi_attrib_56 = 'clientid'.
	           resp = odppJanus.getMasterClientApiResponse(8100, QUERY_STRING_APPROVAL_2_GET_LOG_DATA_platform);
			 	System.out.println(resp.getData());
	           List<Map<String, Object>> resultpl = JsonToMapConveter.getObject(resp.getData());
	           System.out.println("resultpl"+resultpl.isEmpty());
	   		// Each matching flow row writes its own pair of approver rows and repeats the same
	   		// status update. Because the try is per row, a failing row records Failure and sets
	   		// row_failed, but later rows still run.
	   		if (!resultpl.isEmpty()) { 
	   			for (Map<String, Object> flowmap : resultpl) {
	   				try {	
	   				gov_appl_id=flowmap.get("bdi_attrib_400").toString();
					approvaltype =flowmap.get("bdi_attrib_401").toString();
					approvallevel =flowmap.get("bdi_attrib_403").toString();
					approvernm1=flowmap.get("bdi_attrib_405").toString();
					approveremail1=flowmap.get("bdi_attrib_407").toString();
					// A missing level-2 approver leaves null here, which escapeLiteral renders as
					// the text null, so the level-2 row stores 'null'.
					approvernm2=flowmap.get("bdi_attrib_408")!=null?flowmap.get("bdi_attrib_408").toString():null;
					approveremail2=flowmap.get("bdi_attrib_410")!=null?flowmap.get("bdi_attrib_410").toString():null;
					// Passes 3 as the step and requestid as the reference id. An empty requestid
					// or a non-numeric bdi_attrib_400 throws here, before any insert is sent.
					insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,3,req_by_id,approvaltype,approvallevel,Integer.valueOf(requestid),approveltit1,0,approveltit2,approvernm1,approvernm2,approveremail1,approveremail2,Integer.valueOf(gov_appl_id),"NULL");
					System.out.println("updaeting 11");
					
					// Status 11 marks the table as having found a flow. The fallback at 195 writes
					// 1 when no flow exists at all.
					String query5 =	"UPDATE bdi_tbl_1071 SET bdi_attrib_1713=11,bdi_attrib_1719 = NULL,bdi_attrib_1720 = 5 WHERE bdi_attrib_1100="+bdidb_table_id;
					resp = odppJanus.getMasterClientApiResponse(8100,query5);
					System.out.println(resp.getData());
					
					// Writes the same status value into the Mongo mapping, so both stores agree
					// after each flow row.
					String exchangeResponse =DataExchangeMongoMapping.updateStatus(collectionName,11,bdidb_table_id);	
					System.out.println("exchangeResponse "+exchangeResponse);
	   				}
	   				catch(Exception e) {
			        	row_failed=true;
			        	System.out.println(e.getMessage()); 
						jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 2,Failed getting approver details for Approval Type 2,0,53520,1");
						filelogger.error(",Failed getting approver details for Approval Type 2"); 	
						// Records a Failure per failing row. A later successful row does not undo
						// it, because row_failed blocks the Success at 205.
						JsonToMapConveter.updateTaskDetails(filelogger,"Failure",taskId,"Ingestion","Failed getting approver details for Approval Type 2",8100);
						jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,Execution failed,0,53530,1");
			        	}
	   				}
	   		}
	   		// No platform match: fall back to the approval flow without platform
	   					else {
	   						// Runs only when the platform query returned nothing. The next query
	   						// drops the platform filter but keeps approval type 2, the flag and
	   						// the client.
	   						System.out.println("inside else");
	   						System.out.println(requestid);
	   						// This Integer.valueOf runs before the fallback query, so an empty
	   						// requestid sends the method into the outer catch here.
	   						System.out.println(res+flag+Integer.valueOf(requestid));
	   						 String QUERY_STRING_APPROVAL_2_GET_LOG_DATA="SELECT bgaf.bdi_attrib_405,bdi_attrib_406,bdi_attrib_407, "
	   					       			+ "bdi_attrib_408,bdi_attrib_409,bdi_attrib_410,bdi_attrib_401,bdi_attrib_403,bdi_attrib_400 FROM bdi_tbl_27 "
	   					       			+ "as bgaf WHERE (bdi_attrib_311 in ("+res+") or bdi_attrib_311 IS NULL)"
	   					       					+ " AND bdi_attrib_401 = 2 and bdi_attrib_402 ="+flag+" and " 
	   					       							+ "bdi_attrib_56 = '"+escapeLiteral(clientid)+"'";
	   	   					   					
	   						resp = odppJanus.getMasterClientApiResponse(8100, QUERY_STRING_APPROVAL_2_GET_LOG_DATA);
				   			System.out.println(resp.getData());
			           	resultpl = JsonToMapConveter.getObject(resp.getData());
			           	// Unlike the platform branch, these rows have no inner try, so any
			           	// exception jumps to the outer catch and skips the remaining rows.
			           	if (!resultpl.isEmpty()) { 
						   			for (Map<String, Object> flowmap : resultpl) {
						   					gov_appl_id=flowmap.get("bdi_attrib_400").toString();
											approvaltype =flowmap.get("bdi_attrib_401").toString();
											approvallevel =flowmap.get("bdi_attrib_403").toString();
											approvernm1=flowmap.get("bdi_attrib_405").toString();
											approveremail1=flowmap.get("bdi_attrib_407").toString();
											approvernm2=flowmap.get("bdi_attrib_408")!=null?flowmap.get("bdi_attrib_408").toString():null;
											approveremail2=flowmap.get("bdi_attrib_410")!=null?flowmap.get("bdi_attrib_410").toString():null;
											// Same insert as the platform branch, but with step 1.
											insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,1,req_by_id,approvaltype,approvallevel,Integer.valueOf(requestid),approveltit1,0,approveltit2,approvernm1,approvernm2,approveremail1,approveremail2,Integer.valueOf(gov_appl_id),"NULL");
						   				String query5 =	"UPDATE bdi_tbl_1071 SET bdi_attrib_1713=11,bdi_attrib_1719 = NULL,bdi_attrib_1720 = 5 WHERE bdi_attrib_1100="+bdidb_table_id;
											resp = odppJanus.getMasterClientApiResponse(8100,query5);
											System.out.println(resp.getData());
						   					String exchangeResponse =DataExchangeMongoMapping.updateStatus(collectionName,11,bdidb_table_id);	
						   					System.out.println("exchangeResponse "+exchangeResponse);
						   				}	 			
					   					 		   			
			           		}
					           					else {
					           						// No flow exists with or without the platform.
					           						// Status 1 goes to both the table and the Mongo
					           						// mapping, and the method still reports Success
					           						// below.
					           						String query5 =	"UPDATE bdi_tbl_1071 SET bdi_attrib_1713=1,bdi_attrib_1719 = NULL,bdi_attrib_1720 = 5 WHERE bdi_attrib_1100="+bdidb_table_id;
											resp = odppJanus.getMasterClientApiResponse(8100,query5);
											System.out.println(resp.getData());
											String exchangeResponse =DataExchangeMongoMapping.updateStatus(collectionName,1,bdidb_table_id);	
					           					System.out.println("exchangeResponse "+exchangeResponse);
					           					}
			      
	           	}
	   		// Skipped if a row failed, so the Failure recorded for it stays
	   		if(!row_failed) {
	   		// Success is recorded only here. Every exception path records Failure instead.
	   		JsonToMapConveter.updateTaskDetails(filelogger,"Success",taskId,"Ingestion","",8100);
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 2,,0,0,1");
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,,0,0,1");
			System.out.println("Successful ######");	
	   		}
		}	 
        catch(Exception e) {
        	// Reached for any exception outside the per-row try in the platform branch: the
        	// lookups, JSON parsing, the fallback branch or the success reporting itself.
        	jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 2,Failed to Update Log for Type 2,0,53520,1");
			filelogger.error(",Failed to Update Log for Type 2");  
			JsonToMapConveter.updateTaskDetails(filelogger,"Failure",taskId,"Ingestion","Failed to Update Log for Type 2",8100);
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,Execution failed,0,53530,1");
			
        	}
		}
	
	//Approval type 3 - data service
	static void approvalType3(Logger jdbcLogger,Logger filelogger,String service_id,int taskId, int attempt_no,int reqid,int step) throws JSONException {
		int start_step=step;
		try
		{
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+step+",Approval Type 3,Starting to Update Log for Type 3,0,0,0");
			ArrayList<String> sensitive = new ArrayList<String>();
			ArrayList<String> sens = new ArrayList<String>();
		
			
			long bdidb_table_id=0;
			// Step numbering follows call order. Starting from 2, the table lookup is 3, the
			// platform lookup 4, the sensitive lookup 5, then one step for each distinct name,
			// flow query and status update.
			step++;
			List<Map<String, Object>> gettable = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting table details from Data service","select bdi_attrib_1100 from bdi_tbl_56 where bdi_attrib_1325 = "+reqid,null,8100);
			for (Map<String, Object> flowmap : gettable) {
					
				// The cast needs a Long here, while the other ids are cast to Integer. The last
				// row wins, and with no row the sensitive query below matches bdi_attrib_1100 = 0.
				bdidb_table_id=(long)flowmap.get("bdi_attrib_1100");		
				
			}
			step++;
			// The subquery compares with =, so it must return at most one row; more than one makes
			// the query fail. With no platform row, platf_id stays 0.
			List<Map<String, Object>> platformdet = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting platform details","SELECT CAST(bdi_attrib_808 as UNSIGNED)as bdi_attrib_808,CAST(bdi_attrib_803 AS UNSIGNED) as bdi_attrib_803,bdi_attrib_800 from bdi_tbl_41 where bdi_attrib_800 = "
					+"(select bdi_attrib_800 from bdi_tbl_56 a left outer join bdi_tbl_55 b on a.bdi_attrib_1310 = b.bdi_attrib_1310 where bdi_attrib_1325 = "+reqid+")",null,8100);
			
			int platf_id=0;
			for (Map<String, Object> flowmap : platformdet) {
				
				platf_id=(Integer)flowmap.get("bdi_attrib_800");		
				
			}
			
			step++;
			List<Map<String, Object>> resultsens = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting sensitive data","SELECT bdc.bdi_attrib_1374,bdi_attrib_1328 FROM bdi_tbl_56 AS bdst INNER JOIN bdi_tbl_49 AS bdt ON bdst.bdi_attrib_1100=bdt.bdi_attrib_1100  "
					+ " INNER JOIN bdi_tbl_57 AS bdc  ON bdt.bdi_attrib_1100=bdc.bdi_attrib_1100 where bdc.bdi_attrib_1374 is not null and bdst.bdi_attrib_1100="+bdidb_table_id,null,8100);

			String json = null; 
			int req_by_id=0;
			// Each row adds its JSON text. req_by_id takes the value of the last row, becoming 0
			// when that row's bdi_attrib_1328 is null, even if earlier rows had a value.
			for (Map<String, Object> flowmap : resultsens) {
				json=flowmap.get("bdi_attrib_1374").toString();
				if((!json.isEmpty())&&!(json.equals("null"))) {	
					sensitive.add(json);
				}
				req_by_id=flowmap.get("bdi_attrib_1328")!=null?(Integer) flowmap.get("bdi_attrib_1328"):0;		
				
			}
			
			
			Set<String> hashsetList = new HashSet<String>();
			
			String res=null;
			int flag=0;
			if(!sensitive.isEmpty()){ 
				flag=1;
				for(int i=0; i<sensitive.size(); i++)
				{
					JSONObject obj = new JSONObject(sensitive.get(i));
					// Type 3 reads data_sensitive_name, while type 2 reads data_attribute_name. A
					// text without this key throws and ends in the catch.
					String nm = obj.getString("data_sensitive_name");
					if(!(sens.contains(nm)))
						sens.add(nm);
				}
				// Collect the sensitivity type ids of all distinct sensitivity names
				for(int i=0; i<sens.size(); i++)
				{
					step++;
					List<Map<String, Object>> resultds = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting data sensitive type",
							"select bdi_attrib_311 from bdi_tbl_24 where bdi_attrib_313 = '"+ escapeLiteral(sens.get(i)) + "'", null, 8100);
					for (Map<String, Object> flowmap : resultds) {
						hashsetList.add(flowmap.get("bdi_attrib_311").toString());
					}
				}
				
				// Same rule as type 2: one id stays as it is, and several are joined with commas
				// for the unquoted IN list.
				if(hashsetList.size() == 1)  
			        res=hashsetList.iterator().next();
			    else
			    	// No sensitivity type found: in (NULL) leaves the flows without one
			    	res=hashsetList.isEmpty() ? "NULL" : String.join(",", hashsetList);
			}
			else if(sensitive.isEmpty())
			{ 
				// flag feeds the bdi_attrib_402 filter exactly as in type 2.
				flag=0;
				res="NULL";
			}
			
			// Approval flow that matches the platform
			 String QUERY_STRING_APPROVAL_3_GET_LOG_DATA_platform="SELECT bgaf.bdi_attrib_400,bgaf.bdi_attrib_405,bdi_attrib_406,bdi_attrib_407, "
		       			+ "bdi_attrib_408,bdi_attrib_409,bdi_attrib_410,bdi_attrib_401,bdi_attrib_403 FROM bdi_tbl_27 "
		       			+ "as bgaf WHERE (bdi_attrib_311 in ("+res+") or bdi_attrib_311 IS NULL) "
		       					+ " AND bdi_attrib_401 = 3 and bdi_attrib_800 ="+platf_id+" and bdi_attrib_402 ="+flag; 
		           step++;
		           // Unlike type 2, the type-3 flow queries have no client filter, so flows of any
		           // bdi_attrib_56 can match.
		           List<Map<String, Object>> resultpl = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting Approval Flow Details for matching platform",QUERY_STRING_APPROVAL_3_GET_LOG_DATA_platform,null,8100);
				
		   		if (!resultpl.isEmpty()) { 
		   			for (Map<String, Object> flowmap : resultpl) {
		   		   				String gov_appl_id = flowmap.get("bdi_attrib_400").toString();	
		   						approvaltype = flowmap.get("bdi_attrib_401").toString();
		   						approvallevel = flowmap.get("bdi_attrib_403").toString();
		   						approvernm1 = flowmap.get("bdi_attrib_405").toString();
		   						approveremail1 = flowmap.get("bdi_attrib_407").toString();
		   						approvernm2 = flowmap.get("bdi_attrib_408")!=null?flowmap.get("bdi_attrib_408").toString():null;
		   						approveremail2= flowmap.get("bdi_attrib_410")!=null?flowmap.get("bdi_attrib_410").toString():null;
		    				// Uses step 5 and the data-service request id reqid as the reference
		    				// id.
		    				insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,5,req_by_id,approvaltype,approvallevel,reqid,approveltit1,0,approveltit2,approvernm1,approvernm2,approveremail1,approveremail2,Integer.valueOf(gov_appl_id),"NULL");
		    				// Status 2 for the data-service row, sent once per matching flow row.
		    				String query5 =	"UPDATE bdi_tbl_56 SET bdi_attrib_1332=2,bdi_attrib_1358 = NULL WHERE bdi_attrib_1325="+reqid;
		    				step++;
		    				JsonToMapConveter.execUpdateSQL(jdbcLogger,filelogger,taskId,attempt_no,step,"Update status in data service table",query5,null,8100);
		   				}
		           		}
		   		else {
			   					// Fallback without the platform filter, used only when no flow
			   					// matched the platform.
			   					String QUERY_STRING_APPROVAL_3_GET_LOG_DATA="SELECT bgaf.bdi_attrib_405,bdi_attrib_406,bdi_attrib_407, "
		   			       			+ "bdi_attrib_408,bdi_attrib_409,bdi_attrib_410,bdi_attrib_400,bdi_attrib_403,bdi_attrib_401 FROM bdi_tbl_27 "
		   			       			+ "as bgaf WHERE (bdi_attrib_311 in ("+res+") or bdi_attrib_311 IS NULL)"
		   			       					+ " AND bdi_attrib_401 = 3 and bdi_attrib_402 ="+flag;
		   							step++;
		   							resultpl = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting Approval Flow Details",QUERY_STRING_APPROVAL_3_GET_LOG_DATA,null,8100);
		   			   				
		   			   				if(!resultpl.isEmpty())
		   			   				{
		   			   					for (Map<String, Object> flowmap : resultpl) {
		   			   		   				String gov_appl_id = flowmap.get("bdi_attrib_400").toString();	
		   			   						approvaltype =flowmap.get("bdi_attrib_401").toString();
		   			   						approvallevel =flowmap.get("bdi_attrib_403").toString();
		   			   						approvernm1=flowmap.get("bdi_attrib_405").toString();
		   			   						approveremail1=flowmap.get("bdi_attrib_407").toString();
		   			   						approvernm2=flowmap.get("bdi_attrib_408")!=null?flowmap.get("bdi_attrib_408").toString():null;
		   			   						approveremail2=flowmap.get("bdi_attrib_410")!=null?flowmap.get("bdi_attrib_410").toString():null;
		   			    				insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,1,req_by_id,approvaltype,approvallevel,reqid,approveltit1,0,approveltit2,approvernm1,approvernm2,approveremail1,approveremail2,Integer.valueOf(gov_appl_id),"NULL");
		   			    				String query5 =	"UPDATE bdi_tbl_56 SET bdi_attrib_1332=2,bdi_attrib_1358 = NULL WHERE bdi_attrib_1325="+reqid;
		   			    				step++;
		   			    				JsonToMapConveter.execUpdateSQL(jdbcLogger,filelogger,taskId,attempt_no,step,"Update status in data service table",query5,null,8100);
		   			    				}
		   			   					}
		   			   				else 
		   			   				{
		   			   					
		   			   					if(resultpl.isEmpty())
		   			   					{
		   			   						step++;
		   			   					// No flow with or without the platform: the request gets
		   			   					// status 1, and the task is still closed as successful
		   			   					// below.
		   			   					JsonToMapConveter.execUpdateSQL(jdbcLogger,filelogger,taskId,attempt_no,step,"Update status in data service table","UPDATE bdi_tbl_56 SET bdi_attrib_1332=1,bdi_attrib_1358 = NULL WHERE bdi_attrib_1325="+reqid,null,8100);
		   			   					}

		   			   				}
		   				
		   		}		
		
		
			step++;
			// Closes the task as successful, with the step after the last query.
			InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,true,0,"");
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Updating Log of Type 3,Done Updating Log for Type 3,0,0,1");
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,,0,0,1");
			
		}
	     catch(Exception e) {
	        	// Any exception closes the task as failed with the fixed step 4, not with the step
	        	// reached.
	        	jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(4)+",Updating Log of Type 3,Failed to Update Log for Type 3,0,53520,1");
				filelogger.error(",Failed to Update Log for Type 3");   
				InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,4,attempt_no,false,0,"Failed to Update Log for Type 3");
				jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(4)+",8100-Glaucus,Execution failed,0,53530,1"); 
	
	        	}
		
	}
		
	//Approval type 4 - DB Roles
	static void approvalType4(Logger jdbcLogger,Logger filelogger,String service_id,int taskId, int attempt_no,int user_id,int step)  {
	
		// Handles DB-role requests of user_id. Each role row is processed on its own, and
		// updateTask runs once per role, so a user with three roles marks the task three times.
		int start_step=step;
	try {
				jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+step+",Approval Type 4,Starting to Update Log for Type 4,0,0,0");
			  				
			step++;
			// Selects one column, so each map below has a single entry whose value is the role id.
			List<Map<String, Object>> result = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting DB Role details","select a.bdi_attrib_342 from bdi_tbl_26 a where a.bdi_attrib_47 = "+user_id,null,8100);
			int access_role_id=0;
			String gov_appl_id="";
			// Local, so the titles of type 4 do not reach the approval rows of other types
			String approveltit1, approveltit2;
			for (Map<String, Object> map : result) 
	        {  
	            for (Map.Entry<String, Object> entry : map.entrySet()) 
	            {
	            	// The cast needs an Integer role id. Otherwise it throws, and the catch closes
	            	// the task as failed, leaving roles already handled updated.
	            	access_role_id=(Integer)entry.getValue();
	            	step++;
	            	List<Map<String, Object>> flowresult = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting approval flow details","select bdi_attrib_400,bdi_attrib_401,bdi_attrib_403,bdi_attrib_405,bdi_attrib_406,bdi_attrib_407,bdi_attrib_408,bdi_attrib_409,bdi_attrib_410 from bdi_tbl_27 b where b.bdi_attrib_342 = "+access_role_id,null,8100);
					
					// No approval flow for this role: mark it with status 5 and move on
					if (flowresult.isEmpty()) 
					{
						step++;
						JsonToMapConveter.execUpdateSQL(jdbcLogger,filelogger,taskId,attempt_no,step,"Update DB Roles status","UPDATE bdi_tbl_26 SET bdi_attrib_388=5, bdi_attrib_389 = NULL WHERE bdi_attrib_47="+user_id +" and bdi_attrib_342 =" + access_role_id,null,8100);
						
						step++;
						// Marks the task for this role only. continue then moves to the next role
						// without inserting approver rows.
						InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,true,0,"");
						continue;
					}
						
					for (Map<String, Object> flowmap : flowresult) {
					gov_appl_id=flowmap.get("bdi_attrib_400").toString();
					approvaltype = flowmap.get("bdi_attrib_401").toString();
					approvallevel = flowmap.get("bdi_attrib_403").toString();
					approvernm1=flowmap.get("bdi_attrib_405").toString();
					// Type 4 alone takes approver titles from the flow. A null title reaches
					// escapeLiteral and is stored as 'null'.
					approveltit1=flowmap.get("bdi_attrib_406")!=null?flowmap.get("bdi_attrib_406").toString():null;
					approveremail1=flowmap.get("bdi_attrib_407").toString();
					approvernm2=flowmap.get("bdi_attrib_408")!=null?flowmap.get("bdi_attrib_408").toString():null;
					approveltit2=flowmap.get("bdi_attrib_409")!=null?flowmap.get("bdi_attrib_409").toString():null;
					approveremail2=flowmap.get("bdi_attrib_410")!=null?flowmap.get("bdi_attrib_410").toString():null;
								
					// The role id is passed as both the reference id and the access role id, with
					// step 1.
					insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,1,user_id,approvaltype,approvallevel,access_role_id,approveltit1,access_role_id,approveltit2,approvernm1,approvernm2,approveremail1,approveremail2,Integer.valueOf(gov_appl_id),"NULL");
					}
					step++;
					// Status 2 for this user and role, written after all of the role's flow rows
					// are inserted.
					JsonToMapConveter.execUpdateSQL(jdbcLogger,filelogger,taskId,attempt_no,step,"Update DB Roles status","UPDATE bdi_tbl_26 SET bdi_attrib_388=2, bdi_attrib_389 = NULL WHERE bdi_attrib_47="+user_id +" and bdi_attrib_342 =" + access_role_id,null,8100);
					step++;
					InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,true,0,"");
	            }
	        }
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 4,Done Updating Log for Type 4,0,0,1");
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,,0,0,1");	        	
			
		}
	    catch(Exception e) {
	    	jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 4,Failed to Update Log for Type 4,0,53520,1");
			filelogger.error(",Failed to Update Log for Type 4");  
			// Any exception closes the task as failed with the fixed step 5.
			InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,5,attempt_no,false,0,"");
			jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,Execution failed,0,53530,1");
	
	        	}
	}
	
	
	//Approval Type : 5 is Application Access
	static void approvalType5(Logger jdbcLogger,Logger filelogger,String service_id,int taskId, int attempt_no,int user_id ,int step) throws JsonProcessingException 
	{ 
		// Holds the role id of the current row. It is the reference id of each inserted approver
		// pair.
		int bdiapp_role=0;
		int start_step=step;
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+step+",Approval Type 5,Starting to Update Log for Type 5,0,0,0");
		step++;
		// This query runs before the try, so an exception from it is not caught here and goes to
		// the caller.
		List<Map<String, Object>> result = JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting Application Access Details",
				"SELECT buar.bdi_attrib_10, bpur.bdi_attrib_12, bpur.bdi_attrib_13,"
				+" bpur.bdi_attrib_14, bpur.bdi_attrib_15 "
				+"  FROM bdi_tbl_15 as buar INNER JOIN bdi_tbl_10 AS bpur ON buar.bdi_attrib_10= bpur.bdi_attrib_10 "
				+"WHERE bdi_attrib_47="+user_id,null,8100);
		try { 
		for (Map<String, Object> flowmap : result) 
        {
			// Both approver levels come from bdi_tbl_10. A null name or email throws on toString
			// and ends in the catch, unlike types 2 to 4, which allow a missing level 2.
			bdiapp_role=(Integer) flowmap.get("bdi_attrib_10");
			approvernm1=flowmap.get("bdi_attrib_12").toString();
			approveremail1=flowmap.get("bdi_attrib_13").toString();
			approvernm2=flowmap.get("bdi_attrib_14").toString();
			approveremail2=flowmap.get("bdi_attrib_15").toString();
			// Fixed approval type 5, level 1 and flow id 0. Titles come from the static fields,
			// which no method here assigns.
			insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,1,user_id,"5","1",bdiapp_role,approveltit1,0,approveltit2,approvernm1,approvernm2,approveremail1,approveremail2,0,"NULL");				
        }
		step++;
		// Runs once after the loop and marks every access row of the user with 'G'. With no rows
		// returned, the status is still set and the task closed as successful.
		JsonToMapConveter.execUpdateSQL(jdbcLogger,filelogger,taskId,attempt_no,step,"Updating user access request status","UPDATE  bdi_tbl_15 SET bdi_attrib_80='G', bdi_attrib_81 = NULL WHERE bdi_attrib_47="+user_id,null,8100);
		step++;
		InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,true,0,"");
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 5,Done Updating Log for Type 5,0,0,1");
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,,0,0,1");
		}
	    catch(Exception e) {
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 5,Failed to Update Log for Type 5,0,53520,1");
		filelogger.error(",Failed to Update Log for Type 5");  
		step++;
		// The failed task gets the step after the last one reached.
		InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,false,0,"");
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,Execution failed,0,53530,1");
		
	    	}
	}
	
	
	//Approval Type : 6 is approval by the requesting user's manager
	static void approvalType6(Logger jdbcLogger,Logger filelogger,String service_id,int taskId, int attempt_no,int bdi_product_type ,int user_id,int step) throws JsonProcessingException 
	{
		int start_step=step;
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+step+",Approval Type 6,Starting to Update Log for Type 6,0,0,0");
		step++;
		// The result of this platform-owner query is not kept. The call only runs the query and
		// takes a step number, and it sits before the try, so its exceptions reach the caller.
		JsonToMapConveter.getQueryResult(jdbcLogger,filelogger,taskId,attempt_no,step,"Getting platform owner details","SELECT bdi_attrib_121, bdi_attrib_122, bdi_attrib_123, "
				+"bdi_attrib_124, bdi_attrib_126, bdi_attrib_125,"
				+"bdi_attrib_127, bdi_attrib_128, bdi_attrib_129, bdi_attrib_130, bdi_attrib_131, bdi_attrib_132"
				+" FROM bdi_tbl_16 WHERE bdi_attrib_100= "+bdi_product_type,null,8100);
		
		try { 
			// Stay null if the user has no row, and are then stored as 'null' through
			// escapeLiteral. A row with a null manager name or email throws on toString and ends
			// in the catch.
			String mgr_full_nm=null;
			String mgr_email=null;
			String query1="SELECT bdi_attrib_64, bdi_attrib_65 FROM bdi_tbl_13 where bdi_attrib_47="+user_id;
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(8100, query1);
			System.out.println(resp.getData());
			List<Map<String, Object>> resultman = JsonToMapConveter.getObject(resp.getData());
			for (Map<String, Object> flowmap : resultman) {
				mgr_full_nm= flowmap.get("bdi_attrib_64").toString();
				mgr_email= flowmap.get("bdi_attrib_65").toString();
				
			}
			step++;
			// Level 2 is given the text "NULL", which is quoted in the insert, so the second row
			// stores the string 'NULL', not an SQL NULL. The last argument is unquoted, so there
			// it becomes an SQL NULL.
			insertApprovalLog(jdbcLogger,filelogger,taskId,attempt_no,step,user_id,"6","1",0,"Manager",0,"NULL",mgr_full_nm,"NULL",mgr_email,"NULL",0,"NULL");	
			
		// Status 2 for the user row in bdi_tbl_13, sent straight through the client rather than
		// through execUpdateSQL.
		String query5 =	"UPDATE bdi_tbl_13 SET bdi_attrib_58=2,bdi_attrib_69 = NULL WHERE bdi_attrib_47="+user_id;
		OdppJanusResponse resp5 = odppJanus.getMasterClientApiResponse(8100,query5);
		System.out.println(resp5.getData());
		// The parsed result is dropped. A response that cannot be parsed still throws and lands in
		// the catch.
		JsonToMapConveter.getObject(resp5.getData());
		
		step++;
		InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,true,0,"");
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Approval Type 6,Successfully updated Log for Type 6,0,0,1");
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,,0,0,1");
		}
	    catch(Exception e) {
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+start_step+",Updating Log to Type 6,Failed to Update Log for Type 6,0,53520,1");
		filelogger.error(",Failed to Update Log for Type 6");  
		step++;
		InsertUpdateTasks.updateTask(jdbcLogger,filelogger,service_id,taskId,step,attempt_no,false,0,"");
		jdbcLogger.info(Integer.toString(taskId)+","+ Integer.toString(attempt_no)+","+Integer.toString(1)+",8100-Glaucus,Execution failed,0,53530,1");
		
	    	}
	}
	
	
	// Inserts one approval log row per approver (level 1 and level 2)
	static void insertApprovalLog(Logger jdbcLogger,Logger filelogger,int taskId, int attempt_no, int stepNo,int user_id,String approval_type ,String approval_level,int approval_ref_id ,String approver_tit1,int access_role_id,String approver_tit2,String approver_nm1,String approver_nm2,String approver_email1,String approver_email2 ,int gov_appl_id,String mstr_task_id) throws JsonProcessingException
	{
		
		// Two rows are always inserted, level '1' then level '2', even when the level-2 values are
		// null. approval_type, approval_level and mstr_task_id are placed unquoted, so "5" and "1"
		// become numbers and "NULL" becomes an SQL NULL. Names, titles and emails are escaped and
		// quoted.
		String insert1="INSERT INTO bdi_tbl_28 (bdi_attrib_47, bdi_attrib_440, bdi_attrib_423,"
				 +"bdi_attrib_342,bdi_attrib_424, bdi_attrib_427,"
				 +"bdi_attrib_428, bdi_attrib_429, bdi_attrib_431,bdi_attrib_400,bdi_attrib_434)"
				 +" VALUES ("+user_id+","+approval_ref_id+","+approval_type+","+access_role_id+","+approval_level+",'"+escapeLiteral(approver_nm1)+"','"+escapeLiteral(approver_tit1)+"','"+escapeLiteral(approver_email1)+"','1',"+gov_appl_id+","+mstr_task_id+")";
		String insert2="INSERT INTO bdi_tbl_28 (bdi_attrib_47, bdi_attrib_440, bdi_attrib_423,"
				 +"bdi_attrib_342,bdi_attrib_424, bdi_attrib_427,"
				 +"bdi_attrib_428, bdi_attrib_429, bdi_attrib_431,bdi_attrib_400,bdi_attrib_434)"
				 +" VALUES ("+user_id+","+approval_ref_id+","+approval_type+","+access_role_id+","+approval_level+",'"+escapeLiteral(approver_nm2)+"','"+escapeLiteral(approver_tit2)+"','"+escapeLiteral(approver_email2)+"','2',"+gov_appl_id+","+mstr_task_id+")";
		// The inserts are sent one after the other with no surrounding transaction in this method.
		// If the second call throws, the level-1 row has already been sent.
		OdppJanusResponse resp2 = odppJanus.getMasterClientApiResponse(8100,insert1);
		System.out.println(resp2.getData());
		OdppJanusResponse resp3 = odppJanus.getMasterClientApiResponse(8100,insert2);
		System.out.println(resp3.getData());
	}
	
	// Escapes a value for use inside a single-quoted SQL string literal
	private static String escapeLiteral(String value)
	{
		// Backslashes are doubled, then single quotes are doubled, so a\b'c becomes a\\b''c. A
		// null value becomes the text null through String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
}
