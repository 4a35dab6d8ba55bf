/*
 * Account figures parsed from the billing answer; tc_id starts at -1 and lastupdate holds local
 * milliseconds.
 */
package org.tordabex.myobject;

public class UserInfo {
	public int account_id;
	public int days_remain;
	public String fio;
	public float balance;
	public float full_cost;
	public int block;
	public boolean inet_state;
	public int adm_block_state;
	public long discount_period_end;
	public int tc_id = -1;
	public long lastupdate;
}
