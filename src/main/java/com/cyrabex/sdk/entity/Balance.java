/*
 * A write-only record: every field has a setter and none has a getter, so only code that reads
 * fields reflectively or serialises the object sees the values. If it is given to
 * Utils.setParamsFromObject, its int fields are always sent, even when unset, while null strings
 * are left out.
 */
package com.cyrabex.sdk.entity;

/**
 * 充值规则
 */
public class Balance {
	private int status;
	private String update_time;
	private String title;
	private String start_time;
	/**
	 * An award that was never set stays 0, which looks the same as a real award of 0.
	 */
	private int award;
	private int amt;
	private String content;
	private String create_time;
	private String mchnt_name;
	private String expire_time;
	private String mchnt_id;
	private int type;
	private String id;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public void setAmt(int amt) {
		this.amt = amt;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setMchnt_name(String mchnt_name) {
		this.mchnt_name = mchnt_name;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setMchnt_id(String mchnt_id) {
		this.mchnt_id = mchnt_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}
}
