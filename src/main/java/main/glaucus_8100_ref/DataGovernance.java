/*
 * Runs one governance task from the command line: it looks up the task row by id through the
 * OdppJanus client, parses the row's JSON input, picks the id that matches the approval type and
 * passes everything to GovernanceServiceImplementation.dataGovernance. Progress goes as
 * comma-separated records to the DataGovernance logger, and free-text detail goes to the timeBased
 * logger. A JSONException or other exception raised inside the try block marks the task as Failure
 * through JsonToMapConveter.updateTaskDetails and logs the stack trace instead of propagating.
 */
package main.glaucus_8100_ref;

import com.edm.internal.JsonToMapConveter;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import main.glaucus_8100.governance.service.GovernanceServiceImplementation;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataGovernance{

	private static Logger filelogger = LoggerFactory.getLogger("timeBased");
	/**
	 * Receives one comma-separated record per step: task id, attempt, step number, message, error
	 * text and three numeric fields.
	 */
	private static Logger jdbcLogger = LoggerFactory.getLogger("DataGovernance");
	/**
	 * Used in exception messages and passed to the governance service; the client calls below use
	 * the literal 8100 instead.
	 */
	static String serviceid = "8100";
	private static OdppJanus odppJanus = new OdppJanus();

    public static void main(String args[]) throws Exception
    {
    	if(args.length != 3){
    		filelogger.info("arguments passed is not as expected");
    		throw new IllegalArgumentException(serviceid+" Check arguments for this program.");
    	}
    	// Parsed outside the try, so a non-numeric task id or attempt ends the program with
    	// NumberFormatException and no Failure update.
    	int taskId = Integer.parseInt(args[0]);
    	int attempt_no = Integer.parseInt(args[1]);
    	StringWriter stackTrace = null;
    	String inputs=null;
    	// Ids not chosen by the approval type stay 0 when handed to the governance service; step
    	// starts at 1 and becomes 2 once parsing begins.
    	int use_case_id =0; int bdidbTableid = 0; int user_id = 0; int processid =0; int step = 1;
    	String clientid = null;
        try
        {
        	jdbcLogger.info(Integer.toString(taskId)+","+
        			Integer.toString(attempt_no)+","+
        			step+","+
        			"8100-Glaucus"+","+""+","+0+","+0+","+0);
        	// The task id is concatenated into the query; the three columns are the input JSON, an
        	// optional master task id and the client id.
        	String query1 = "select bdi_attrib_562,bdi_attrib_574,bdi_attrib_56 from bdi_tbl_34 where bdi_attrib_560 = "+taskId;
        	OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(8100,query1);
        	System.out.println(resp.getData());	
        	List<Map<String, Object>> result = JsonToMapConveter.getObject(resp.getData());
        	System.out.println(result);
        	System.out.println(result.get(0));
        	System.out.println(result.get(0).get("bdi_attrib_562"));
        	// get(0) assumes at least one row; an empty result throws IndexOutOfBoundsException,
        	// which the generic catch handles.
        	inputs = result.get(0).get("bdi_attrib_562").toString();
        	JSONObject obj = new JSONObject(inputs);
        	// Only the master task id is null-checked; a null client id column raises
        	// NullPointerException into the generic catch.
        	String mstr_task_id = result.get(0).get("bdi_attrib_574") != null ? result.get(0).get("bdi_attrib_574").toString() : null;
        	clientid = result.get(0).get("bdi_attrib_56").toString();
        	
        	// ++step logs step 2 here, and the record after parsing repeats step 2 with its sixth
        	// field set to 1.
        	jdbcLogger.info(Integer.toString(taskId)+","+
        			Integer.toString(attempt_no)+","+
        			++step+","+
        			"Parsing input parameters."+","+""+","+0+","+0+","+0);
        	
        			// getInt throws JSONException when a key is missing or not numeric, which
        			// routes to the input-error handler.
        			int bdi_product_type = obj.getInt("bdi_attrib_100");
                	int approval_type = obj.getInt("bdi_attrib_401");
                	// Approval type 3 with bdi_attrib_1100 = 42 sets bdidbTableid to 42 and leaves
                	// use_case_id, user_id and processid at 0; an unknown type such as 8 throws
                	// IllegalArgumentException, caught by the generic handler.
                	if(approval_type == 1) use_case_id = obj.getInt("bdi_attrib_440");
                	else if(approval_type ==2) bdidbTableid = obj.getInt("bdi_attrib_1100");
                	else if(approval_type ==3) bdidbTableid = obj.getInt("bdi_attrib_1100");
                	else if(approval_type ==5 || approval_type ==6 || approval_type ==4){
                		System.out.println("Approval Type 6");
                		user_id = obj.getInt("user_id");
                	}
                	else if(approval_type ==7) processid = obj.getInt("bdi_attrib_938");
                	else throw new IllegalArgumentException(serviceid+" Check approval type for this program.");
                	
                	jdbcLogger.info(Integer.toString(taskId)+","+
                			Integer.toString(attempt_no)+","+
                			step+","+
                			"Parsing input parameters."+","+""+","+1+","+0+","+0);
                	// step goes in at its current value, 2.
                	GovernanceServiceImplementation.dataGovernance(jdbcLogger, filelogger, serviceid, taskId,
                            attempt_no, use_case_id, approval_type, bdi_product_type, bdidbTableid, user_id, 0, step, processid,mstr_task_id,clientid);
        } catch (JSONException je) {
        	// Must come before the Exception catch because JSONException is its subclass; it
        	// covers malformed input text, missing keys, and any JSONException thrown from the
        	// governance call.
        	System.out.println(je.getMessage());
        	System.out.println(je.getMessage());
        	// Writes a step-2 input-error record, marks the task Failure with the exception
        	// message, then writes a step-1 summary record before logging the stack trace.
        	jdbcLogger.info(Integer.toString(taskId)+","+
        			Integer.toString(attempt_no)+","+
        			2+","+
        			"Parsing input parameters."+","+"Input error"+","+0+","+0+","+1);
        	JsonToMapConveter.updateTaskDetails(filelogger, "Failure", taskId, "", je.getMessage(),8100);
        	jdbcLogger.info(Integer.toString(taskId)+","+
        			Integer.toString(attempt_no)+","+
        			1+","+
        			"8100-Glaucus"+","+je.getMessage()+","+0+","+53530+","+1);
        	stackTrace = new StringWriter();
        	je.printStackTrace(new PrintWriter(stackTrace));
        	filelogger.error(je.getMessage()
    			+"\n" + 
    			stackTrace.toString()
    			+"\n");
        }
        catch (Exception e)
        {
        	 // Same failure handling without the step-2 record; updateTaskDetails runs first, so
        	 // if it throws, the logging below is skipped and the exception leaves main.
        	 JsonToMapConveter.updateTaskDetails(filelogger, "Failure", taskId, "", e.getMessage(),8100);
        		filelogger.info("###############Exception Occured======> {}", e);
        		jdbcLogger.info(Integer.toString(taskId)+","+
        				Integer.toString(attempt_no)+","+
            			1+","+
        		"8100-Glaucus"+","+ e.getMessage() +","+0+","+53530+","+1);
        		// The stack trace is rendered into a string so it lands in one log entry with the
        		// message.
        		stackTrace = new StringWriter();
            	e.printStackTrace(new PrintWriter(stackTrace));
            	filelogger.error(e.getMessage()
        			+"\n" + 
        			stackTrace.toString()
        			+"\n");
        }
    }
    
   
}
