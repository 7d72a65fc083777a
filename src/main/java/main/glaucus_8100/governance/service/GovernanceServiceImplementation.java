/*
 * Sends a governance request to one approval handler chosen by approval type. Types 1, 2, 3 and 7
 * are taken only when the product type is 2. Each handler receives the step advanced by one. Any
 * other combination logs an input error and marks the task Failure.
 */
package main.glaucus_8100.governance.service;

import com.edm.internal.JsonToMapConveter;

import org.slf4j.Logger;

public class GovernanceServiceImplementation {

		
		/**
		 * The ids each handler receives differ: type 1 gets use_case_id, types 2 and 3 get
		 * bdidb_table_id, types 4 to 6 get user_id, and type 7 gets processid and mstr_task_id.
		 * For example, approval type 3 with product type 1 falls through to the error branch.
		 */
		public static void dataGovernance(Logger jdbcLogger,Logger filelogger, String service_id ,int task_id,int attempt_no,int use_case_id,int approval_type, int bdi_product_type,int bdidb_table_id,  int user_id,
				int reqid, int step, int processid, String mstr_task_id, String clientid) throws Exception {
			
			System.out.println("Approval Type===>"+approval_type);
			
			if (approval_type == 1 && bdi_product_type == 2) {
				step = step+1;
				ApprovalType1.approvalType1(jdbcLogger, filelogger, service_id, task_id, attempt_no, use_case_id, bdi_product_type, step, clientid);
			} else if (approval_type == 2 && bdi_product_type == 2) {
					step = step+1;
					ApprovalTypeImplementation.approvalType2(jdbcLogger, filelogger, service_id, task_id, attempt_no, bdidb_table_id, bdi_product_type, step, clientid);
			} else if (approval_type == 3 && bdi_product_type == 2) {
					step = step+1;
					ApprovalType3.approvalType3(jdbcLogger, filelogger, service_id, task_id, attempt_no, bdidb_table_id, bdi_product_type, step, clientid);
			} else if (approval_type == 4) {
				step = step+1;
				ApprovalTypeImplementation.approvalType4(jdbcLogger, filelogger, service_id, task_id, attempt_no, user_id, step);
			} else if (approval_type == 5) {
				step = step+1;
				ApprovalTypeImplementation.approvalType5(jdbcLogger, filelogger, service_id, task_id, attempt_no, user_id, step);
			} else if (approval_type == 6) {
				step = step+1;
				ApprovalTypeImplementation.approvalType6(jdbcLogger, filelogger, service_id, task_id, attempt_no, bdi_product_type, user_id, step);
			} else if (approval_type == 7 && bdi_product_type == 2) {
				step = step+1;
				ApprovalType1.approvalType7(jdbcLogger, filelogger, service_id, task_id, attempt_no, processid, bdi_product_type, step, mstr_task_id);
			} else {
				System.out.println("###happening Because of This==>");
				// The pre-increment logs the same advanced step value that a handler would have
				// received.
				jdbcLogger.info(Integer.toString(task_id)+","+Integer.toString(attempt_no)+","+ ++step +",Parsing input parameters.,Input error,0,0,1");
				JsonToMapConveter.updateTaskDetails(filelogger, "Failure", task_id, "", null, 8100);
			 }
		}
	}
