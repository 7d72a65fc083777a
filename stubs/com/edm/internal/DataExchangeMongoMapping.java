// Stand-in for the maker's internal library (com.edm.internal), which can't be had here.
// There is no MongoDB here: the collection is a MariaDB table of the same name in the service's
// database, made on first use, holding the status per table id.
package com.edm.internal;

public class DataExchangeMongoMapping {

	public static String updateStatus(String collectionName, int status, int tableId) {
		OdppJanus.run("CREATE TABLE IF NOT EXISTS `" + collectionName + "` (tableId INT PRIMARY KEY, status INT NOT NULL)");
		Object count = OdppJanus.run("INSERT INTO `" + collectionName + "` (tableId, status) VALUES (?, ?) "
				+ "ON DUPLICATE KEY UPDATE status = VALUES(status)", tableId, status).get(0).get("updateCount");
		return collectionName + ": status " + status + " for table " + tableId + ", " + count + " row(s) affected";
	}
}
