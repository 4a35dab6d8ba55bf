/*
 * A payment delay option from credit_periods, filled by field name.
 */
package org.tordabex.myobject;

public class CreditPeriod {
	public int cpId;
	public int period;
	public int cost;
}
