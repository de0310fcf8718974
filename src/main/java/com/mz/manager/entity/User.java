/*
 * Describes a user account with its login account, display name, password, phone and email, with
 * getters and setters only.
 */
package com.mz.manager.entity;

public class User {
	private int id;
	/**
	 * Service tests put a User with only account and name set into the session attribute mUser to
	 * stand for a logged-in admin.
	 */
	private String account;
	private String name;
	private String password;
	private String phone;
	private String email;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
