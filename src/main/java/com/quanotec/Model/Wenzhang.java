/*
 * A plain data holder of String fields with a getter and setter for each field. Setters store the
 * given reference without any checks, and getters return it unchanged. No field is derived from
 * another, and nothing in the document reads this type.
 */
package com.quanotec.Model;

public class Wenzhang {
	/**
	 * Each field is null until its setter runs; the types are all String, so no number or time is
	 * parsed here.
	 */
	private String id;
	private String mingcheng;
	private String tupian;
	
	/**
	 * The field keeps its spelling, and the accessor names getTitile and setTitile follow it.
	 */
	private String titile;
	private String neirong;
	private String shijian;
	
	private String dianzanshu;
	private String pinglunshu;
	private String uid;
	
	private String sorder;
	private String pid;
	private String oldpid;
	private String paruid;
	
	public String getParuid() {
		return paruid;
	}

	public void setParuid(String paruid) {
		this.paruid = paruid;
	}

	public String getOldpid() {
		return oldpid;
	}

	public void setOldpid(String oldpid) {
		this.oldpid = oldpid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSorder() {
		return sorder;
	}

	public void setSorder(String sorder) {
		this.sorder = sorder;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPinglunshu() {
		return pinglunshu;
	}

	public void setPinglunshu(String pinglunshu) {
		this.pinglunshu = pinglunshu;
	}

	public String getDianzanshu() {
		return dianzanshu;
	}

	public void setDianzanshu(String dianzanshu) {
		this.dianzanshu = dianzanshu;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getNeirong() {
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getMingcheng() {
		return mingcheng;
	}

	public void setMingcheng(String mingcheng) {
		this.mingcheng = mingcheng;
	}

	public String getTupian() {
		return tupian;
	}

	public void setTupian(String tupian) {
		this.tupian = tupian;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
