/*
 * A mutable bean of twelve independent String fields, each with its own getter and setter. No
 * method reads more than one field, so fields can be set in any order and in any subset. The class
 * is not synchronized, so one instance should not be written from several threads at once.
 */
package com.quanotec.Model;

/**
 * Plain data holder for the rows of the "my" lists. All fields are Strings and start as null, and
 * accessors store values without checks.
 */
public class Mine {
	/**
	 * Ids are held as text, so compare them with equals rather than ==, and expect no numeric
	 * ordering.
	 */
	private String id;
	private String aid;
	private String myaid;
	private String oldpid;
	private String name;
	private String password;
	private String content;
	private String pinglun;
	/**
	 * Stored as text; no date parsing or format check happens here.
	 */
	private String shijian;
	private String flag;
	/**
	 * state and flag are free-form Strings, and no set of allowed values is enforced here.
	 */
	private String state;
	private String reason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getMyaid() {
		return myaid;
	}

	public void setMyaid(String myaid) {
		this.myaid = myaid;
	}

	public String getOldpid() {
		return oldpid;
	}

	public void setOldpid(String oldpid) {
		this.oldpid = oldpid;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
