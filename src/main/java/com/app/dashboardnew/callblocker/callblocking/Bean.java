/*
 * Holds one call-log entry: number, date, name, duration and call type, each exposed both as a
 * public field and through getters and setters. ListCallAdapter reads all five through the getters
 * when it binds a row.
 */
package com.app.dashboardnew.callblocker.callblocking;

import java.util.Date;

public class Bean {
	public String number;
	public Date date;
	public String name;
	public String duration;
	public String callType;

	public Date getDate() {
		return date;
	}

	public String getDuration() {
		return duration;
	}

	public String getCallType() {
		return callType;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String mPh) {
		this.number = mPh;
	}

}
