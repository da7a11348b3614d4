/*
 * Serializable record of one guest comment: guest id, message, Fenshu and time, each kept as a
 * string behind a plain getter and setter.
 */
package com.ht.server.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	/**
	 * Fixed serialization id, so Java does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String Guest_id;
	private String Message;
	private String Fenshu;
	private String Time;

	public String getGuest_id() {
		return Guest_id;
	}

	public void setGuest_id(String guest_id) {
		this.Guest_id = guest_id;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	public String getFenshu() {
		return Fenshu;
	}

	public void setFenshu(String fenshu) {
		this.Fenshu = fenshu;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		this.Time = time;
	}

}
