/*
 * Holder that QueryAntenna in the same package fills through its package-private fields; other
 * code reads it through the getters.
 */
package com.marktrace.uhf;

/**
 * 类名：AntStatusItem
 * 功能：QueryAntenna 的结果
 * query_success：0：查询成功 非0：查询失败
 * workant_x：天线工作状态(SetAntenna 所设)
 * antStat_x：天线连接状态
 */
public class AntStatusItem {
	byte query_success;
	/**
	 * These flags stay false unless query_success is 0, because they are set only after a
	 * successful query.
	 */
	boolean workant_a, workant_b, workant_c, workant_d;
	boolean antStat_a, antStat_b, antStat_c, antStat_d;

	public byte getQuery_success() {
		return query_success;
	}

	public boolean getWorkant_a() {
		return workant_a;
	}

	public boolean getWorkant_b() {
		return workant_b;
	}

	public boolean getWorkant_c() {
		return workant_c;
	}

	public boolean getWorkant_d() {
		return workant_d;
	}

	public boolean getAntStat_a() {
		return antStat_a;
	}

	public boolean getAntStat_b() {
		return antStat_b;
	}

	public boolean getAntStat_c() {
		return antStat_c;
	}

	public boolean getAntStat_d() {
		return antStat_d;
	}
}
