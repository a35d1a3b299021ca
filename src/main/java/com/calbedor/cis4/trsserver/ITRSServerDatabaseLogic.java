/*
 * Logic-layer type that adds nothing to the database DAO operations it inherits.
 */
package com.calbedor.cis4.trsserver;

public interface ITRSServerDatabaseLogic extends ITRSServerDatabaseDAO {

}
