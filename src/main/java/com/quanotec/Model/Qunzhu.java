/*
 * A plain data holder of String fields with a getter and setter for each field. It has no
 * constructor logic, no validation and no conversion: each setter stores the reference it gets,
 * and each getter returns it unchanged. In the document, FaxianxqAdpter reads getMingcheng and
 * getJifen to fill each of its rows.
 */
package com.quanotec.Model;

public class Qunzhu {
	/**
	 * Every field starts as null and stays null until its setter is called, so readers must allow
	 * for missing values.
	 */
	private String id;
	private String mingcheng;
	private String tupian;
	private String aid;
	/**
	 * Kept as a String like the rest, so it is never parsed or range-checked here.
	 */
	private String count;
	private String jifen;
	private String taolunshu;
	private String uid;
	private String topicuid;
	private String topiccid;

	private String tougaouid;
	private String content;
	private String sorder;
	private String shijian;
	private String dengji;
	
	/**
	 * Getters and setters below come in no particular order; each one touches only the field of
	 * the same name.
	 */
	private String editer;
	private String oldpid;
	private String pid;
	private String flag;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTopicuid() {
		return topicuid;
	}

	public void setTopicuid(String topicuid) {
		this.topicuid = topicuid;
	}

	public String getTopiccid() {
		return topiccid;
	}

	public void setTopiccid(String topiccid) {
		this.topiccid = topiccid;
	}

	public String getTougaouid() {
		return tougaouid;
	}

	public void setTougaouid(String tougaouid) {
		this.tougaouid = tougaouid;
	}

	public String getEditer() {
		return editer;
	}

	public void setEditer(String editer) {
		this.editer = editer;
	}



	public String getDengji() {
		return dengji;
	}

	public void setDengji(String dengji) {
		this.dengji = dengji;
	}



	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getTaolunshu() {
		return taolunshu;
	}

	public void setTaolunshu(String taolunshu) {
		this.taolunshu = taolunshu;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}



	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}



	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOldpid() {
		return oldpid;
	}

	public void setOldpid(String oldpid) {
		this.oldpid = oldpid;
	}

	public String getSorder() {
		return sorder;
	}

	public void setSorder(String sorder) {
		this.sorder = sorder;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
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
