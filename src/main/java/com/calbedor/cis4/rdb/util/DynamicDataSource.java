/*
 * Takes the routing key for each connection lookup from the data source name in the current
 * thread's CustomerHolder entry, or null when none is set.
 */
package com.calbedor.cis4.rdb.util;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {

	@Override
	protected Object determineCurrentLookupKey() {
		String dataSource = null;
		EntityValue entityValue = CustomerHolder.getEntity();
		if (entityValue != null) {
			dataSource = entityValue.getDataSource();
		}
		return dataSource;
	}
}
