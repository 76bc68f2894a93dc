/*
 * Pairs a contact's number and name for a block-list row. The constructor takes the number first
 * and the name second.
 */
package com.app.dashboardnew.callblocker.callblocking;

public class BlockListItems {

	public String name;
	public String number;

	public BlockListItems(String number, String name) {

		this.name = name;
		this.number = number;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}
}
