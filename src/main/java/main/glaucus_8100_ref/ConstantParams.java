/*
 * Holds the SQL text that the governance job sends to the database, as public static strings. Two
 * forms appear: constants with ? placeholders take bound parameters, while constants ending in "="
 * or "= " expect the caller to append the key value as text before running them. The statements
 * read task arguments and approval settings, insert rows into bdi_tbl_28, and reset status and
 * date columns on use case, database instance, service and user rows.
 */
package main.glaucus_8100_ref;

public class ConstantParams {
	
    /**
     * A key value must be appended after the trailing "="; unlike QUERY_STRING_APPROVAL_1 it
     * returns only the four columns bdi_attrib_445 to bdi_attrib_448 of bdi_tbl_30.
     */
    public static  String QUERY_STRING_APPROVAL_UC1 = "select bdi_attrib_445, bdi_attrib_446, bdi_attrib_447, "
    + "bdi_attrib_448 "
    + "from bdi_tbl_30  where bdi_attrib_440=";
    
    /**
     * The task id is the single bound parameter; DataGovernance.main reads the same column from
     * the same table but builds its query by concatenating the id.
     */
    public static final String GETARGS="select bdi_attrib_562 from bdi_tbl_34 where bdi_attrib_560 = ?;";

    public static final String QUERY_STRING_APPROVAL_1 = "select bdi_attrib_445, bdi_attrib_260, bdi_attrib_291,"
            + "bdi_attrib_446, bdi_attrib_447, bdi_attrib_448,bdi_attrib_47 from bdi_tbl_30 " 
            + " where bdi_attrib_440=?";
    
    /**
     * Nine columns map to nine placeholders, so parameters must be bound 1 to 9 in the listed
     * column order; the _6, _5 and _4 variants insert other column sets into the same table in
     * other orders.
     */
    public static final String INSERT_APP_TYPE="INSERT INTO bdi_tbl_28 (bdi_attrib_440, "
			+ "bdi_attrib_423, bdi_attrib_424, bdi_attrib_427, bdi_attrib_428, bdi_attrib_429, bdi_attrib_431, "
			+ "bdi_attrib_400,bdi_attrib_47) VALUES(?,?,?,?,?,?,?,?,?)";

    public static final String GETDSTYPE = "select bdi_attrib_311 from bdi_tbl_24 where bdi_attrib_313 = ";
	
    /**
     * Omits bdi_attrib_440, so index 2 binds bdi_attrib_423 here but bdi_attrib_440 in
     * INSERT_APP_TYPE_5.
     */
    public static final String INSERT_APP_TYPE_6 = "INSERT INTO bdi_tbl_28 (bdi_attrib_47, "
			+ "bdi_attrib_423, bdi_attrib_424, bdi_attrib_427, bdi_attrib_428, "
			+ "bdi_attrib_429, bdi_attrib_431) VALUES(?,?,?,?,?,?,?)";
	
	/**
	 * Same seven-placeholder shape as INSERT_APP_TYPE_6, but bdi_attrib_428 is dropped and
	 * bdi_attrib_440 takes index 2.
	 */
	public static final String INSERT_APP_TYPE_5 = "INSERT INTO bdi_tbl_28 (bdi_attrib_47, bdi_attrib_440, "
			+ "bdi_attrib_423, bdi_attrib_424, bdi_attrib_427, "
			+ "bdi_attrib_429, bdi_attrib_431) VALUES(?,?,?,?,?,?,?)";
	
	/**
	 * Adds bdi_attrib_342 at index 4 and restores bdi_attrib_428, so every column after
	 * bdi_attrib_423 sits at a different index than in INSERT_APP_TYPE_5.
	 */
	public static final String INSERT_APP_TYPE_4="INSERT INTO bdi_tbl_28 (bdi_attrib_47, bdi_attrib_440, "
			+ "bdi_attrib_423,bdi_attrib_342, bdi_attrib_424, bdi_attrib_427,"
			+ "bdi_attrib_428, bdi_attrib_429, bdi_attrib_431) VALUES(?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Stamps bdi_attrib_568 with now() and sets bdi_attrib_569 to 100, with the task id appended
	 * as text; UPDATE_ERROR_TASKS writes 25 instead and binds the id.
	 */
	public static final String UPDATE_TASK="UPDATE bdi_tbl_34 SET bdi_attrib_568=now(),bdi_attrib_569=100 WHERE bdi_attrib_560=";    
	
	public static final String UPDATE_ERROR_TASKS="update bdi_tbl_34 set bdi_attrib_568=now(), bdi_attrib_569=25 where bdi_attrib_560=?";
	
	/**
	 * Sets bdi_attrib_80 to 'G' and clears bdi_attrib_81 for the row whose bdi_attrib_47 is bound.
	 */
	public static final String UPDATE_USE_CASE_STATUS = "UPDATE  bdi_tbl_15 SET bdi_attrib_80='G', bdi_attrib_81 = NULL WHERE bdi_attrib_47=?";

	public static final String DB_STATUS = "UPDATE  bdi_tbl_26 SET bdi_attrib_388=2, bdi_attrib_389 = NULL WHERE bdi_attrib_47=?";
	
	//USE CASE TABLES
	
	public static final String UPDATE_USE_CASE_STATUS1 = "UPDATE  bdi_tbl_30 SET bdi_attrib_448=2 WHERE bdi_attrib_440=";
	/**
	 * Same statement as UPDATE_UC_DATE, except that the key is appended as text instead of bound.
	 */
	public static final String update_uc_date = "update bdi_tbl_30 set bdi_attrib_464 = NULL where bdi_attrib_440 = ";

	/**
	 * Counterpart of UPDATE_USE_CASE_STATUS1 that writes 1 to bdi_attrib_448 instead of 2.
	 */
	public static final String UPDATE_USE_CASE_STATUSto1="UPDATE  bdi_tbl_30 SET bdi_attrib_448=1 WHERE bdi_attrib_440=";
	
	public static final String UPDATE_UC_DATE = "update bdi_tbl_30 set bdi_attrib_464 = NULL where bdi_attrib_440 = ?;";
	
	//DATABASE INSTANCE
	
	public static final String UPDATE_DBINST_STATUS = "UPDATE bdi_tbl_71 SET bdi_attrib_1713=? WHERE bdi_attrib_1100=?";

	/**
	 * Pairs with UPDATE_DBINST_STATUS, whose first placeholder is the new bdi_attrib_1713 value
	 * and whose second is the row key.
	 */
	public static final String UPDATE_DBINST_DATE = "update bdi_tbl_71 set bdi_attrib_1719 = NULL where bdi_attrib_1100 = ?;";
	
	//SERVICE TABLE
	
	public static final String UPDATE_SERVICE_STATUS="UPDATE bdi_tbl_56 SET bdi_attrib_1332=1,"
			+ "bdi_attrib_1364 = concat(bdi_attrib_1348,\" \",bdi_attrib_1349),bdi_attrib_1358 = NULL "
			+ "WHERE bdi_attrib_1325=?";
	/**
	 * UPDATE_SERVICE_STATUS also nulls bdi_attrib_1358 and sets bdi_attrib_1364 to bdi_attrib_1348
	 * and bdi_attrib_1349 joined by a space ('a' and 'b' give 'a b'); this statement clears only
	 * bdi_attrib_1358.
	 */
	public static final String UPDATE_SERVICE_DATE = "update bdi_tbl_56 set bdi_attrib_1358 = NULL where bdi_attrib_1325 = ?;";
	//USER TABLE
	
	public static final String UPDATE_USER_STATUS = "UPDATE bdi_tbl_13 SET bdi_attrib_58=2,bdi_attrib_69 = NULL WHERE bdi_attrib_47=?";
	
	
	/**
	 * Returns two columns of one bdi_tbl_1071 row; the bdi_attrib_1100 value must be appended.
	 */
	public static final String GETUSERID = "SELECT bdi_attrib_47,bdi_attrib_1099 FROM bdi_tbl_1071 where bdi_attrib_1100= ";
	
	//APP TYPE 2
	public static final String QUERY_STRING_APPROVAL_2_USAGE = "select bdi_attrib_170 from bdi_tbl_1161 where bdi_attrib_8000 = ";

	/**
	 * The appended key lands inside an open subquery, so the caller must also append the closing
	 * parenthesis; both numeric columns are CAST to UNSIGNED and aliased to their own names, so
	 * result maps keep the original keys.
	 */
	public static final String QUERY_STRING_APPROVAL_2_USAGE_1 = "SELECT CAST(bdi_attrib_808 as UNSIGNED)"
			+ "as bdi_attrib_808,CAST(bdi_attrib_803 AS UNSIGNED)"
			+ " as bdi_attrib_803,bdi_attrib_800 from bdi_tbl_41 where bdi_attrib_800 = "
			+ "(select bdi_attrib_800 from bdi_tbl_56 "
			+ "a left outer join bdi_tbl_55 b on a.bdi_attrib_1310 = b.bdi_attrib_1310 where bdi_attrib_1325 = ";
	
	/**
	 * Joins three tables on bdi_attrib_8000 and keeps only rows with a non-null bdi_attrib_925;
	 * the bdi_attrib_1100 value is appended.
	 */
	public static final String QUERY_STRING_APPROVAL_2_SENSITIVE = 
			"SELECT bdi_attrib_925 FROM bdi_tbl_1071 AS bdit "
			+ " INNER JOIN bdi_tbl_1161 AS bdt ON bdit.bdi_attrib_8000 = bdt.bdi_attrib_8000 "
			+ " INNER JOIN bdi_tbl_1145 AS btc ON btc.bdi_attrib_8000=bdt.bdi_attrib_8000 "
			+ " WHERE bdi_attrib_925 IS NOT NULL AND bdi_attrib_1100=";
	
	/**
	 * Same pattern for service rows: joins on bdi_attrib_1100 and drops rows whose bdi_attrib_1374
	 * is null.
	 */
	public static final String QUERY_STRING_APPROVAL_3_SENSITIVE = 
			"SELECT bdc.bdi_attrib_1374,bdi_attrib_1328 FROM bdi_tbl_56 AS bdst INNER JOIN bdi_tbl_49 AS bdt ON bdst.bdi_attrib_1100=bdt.bdi_attrib_1100  "
		+ " INNER JOIN bdi_tbl_57 AS bdc  ON bdt.bdi_attrib_1100=bdc.bdi_attrib_1100 "
		+ "where bdc.bdi_attrib_1374 is not null and bdst.bdi_attrib_1100=";
	
	/**
	 * Filters bdi_tbl_27 on bdi_attrib_342, a value that QUERY_STRING_APPROVAL_4 fetches from
	 * bdi_tbl_26 by bdi_attrib_47.
	 */
	public static final String QUERY_STRING_APPROVAL_4_FLOW = 
			"select bdi_attrib_400,bdi_attrib_401,bdi_attrib_403,bdi_attrib_405,bdi_attrib_406,"
			+ "bdi_attrib_407,bdi_attrib_408,bdi_attrib_409,bdi_attrib_410 from bdi_tbl_27 b where b.bdi_attrib_342 = ";
	
	public static final String QUERY_STRING_APPROVAL_4 = "select a.bdi_attrib_342 from bdi_tbl_26 a where a.bdi_attrib_47 = ";

	public static final String QUERY_STRING_APPROVAL_5 = "SELECT buar.bdi_attrib_10, bpur.bdi_attrib_12, " + 
			"bpur.bdi_attrib_13, bpur.bdi_attrib_14, bpur.bdi_attrib_15 " + 
			"  FROM bdi_tbl_15 as buar INNER JOIN bdi_tbl_10 AS bpur " + 
			"ON buar.bdi_attrib_10= bpur.bdi_attrib_10 WHERE bdi_attrib_47=";

	/**
	 * Reads bdi_tbl_27 filtered on bdi_attrib_800 instead, returning seven columns in a different
	 * order, so callers must read by column name or by this order.
	 */
	public static final String QUERY_STRING_APPROVAL_7_FLOW = 
			"SELECT bgaf.bdi_attrib_405, bdi_attrib_407, bdi_attrib_403," + 
					"bdi_attrib_408, bdi_attrib_410, bdi_attrib_400,bdi_attrib_401 FROM bdi_tbl_27 as bgaf where bdi_attrib_800 = ";
	
	/**
	 * Twelve columns of bdi_tbl_16 for the value appended after bdi_attrib_100; bdi_attrib_126 is
	 * listed before bdi_attrib_125.
	 */
	public static final String PLATFORM ="SELECT bdi_attrib_121, bdi_attrib_122, bdi_attrib_123, bdi_attrib_124, bdi_attrib_126,"
			+ " bdi_attrib_125,bdi_attrib_127, bdi_attrib_128, bdi_attrib_129,"
			+ " bdi_attrib_130, bdi_attrib_131, bdi_attrib_132 "
			+ "FROM bdi_tbl_16 WHERE bdi_attrib_100= ";
	
	public static final String MANAGER="SELECT bdi_attrib_64, bdi_attrib_65 FROM bdi_tbl_13 "
			+ "where bdi_attrib_47=";
	
	/**
	 * Both inserts need no parameters; this one also sets bdi_uc to 1, while
	 * UPDATE_FRONT_TASKS_ERR leaves that column out.
	 */
	public static final String UPDATE_FRONT_TASKS_1 = "insert into bdi_front_updates "
			+ "(bdiapp_task,updt_dt,bdi_uc) values (1,now(),1)";
	
	public static final String UPDATE_FRONT_TASKS_ERR = "insert into bdi_front_updates "
			+ "(bdiapp_task,updt_dt) values (1,now())";
	
}
