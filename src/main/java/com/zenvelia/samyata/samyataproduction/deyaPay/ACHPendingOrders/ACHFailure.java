/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders;

public class ACHFailure {

}
