package org.tordabex.myobject;

/**
 * blockState above 0: a block request exists or the account is blocked; endDP is in seconds.
 */
public class BlockInfo {
	public int blockState;
	public long endDP;
	/**
	 * RequestSocket.parse skips array fields, so these three stay null unless set separately.
	 */
	public BlockAvailPeriod[] blockAvailPeriods;
	public BlockAvailReason[] blockAvailReasons;
	public BlockAvailDPS[] blockAvailDPSes;
}
