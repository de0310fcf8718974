/*
 * Holds one system log entry: who acted (account, name, role), what they did (action, remark) and
 * when. It has getters and setters only, and callers fill the fields before the entry is stored.
 * The DAO test inserts entries and reads them back by id.
 */
package com.mz.dis.entity;

import java.sql.Timestamp;

/**
 * 系统日志。新建的日志以创建时刻作为发生时间。
 */
public class SystemLog {
	private int id;
	/**
	 * Set from the clock when the object is built, so an entry that is never given a time carries
	 * its creation moment. The DAO test overwrites it with fixed times to control the sort order.
	 */
	private Timestamp occurrenceTime = new Timestamp(System.currentTimeMillis());
	private String account;
	private String name;
	private String role;
	private String action;
	private String remark;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Timestamp getOccurrenceTime() {
		return occurrenceTime;
	}
	public void setOccurrenceTime(Timestamp occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
