/*
 * Holds one catalog row's id and title; the catalog list shows it and passes both on as extras.
 */
package com.milera.work;

import java.io.Serializable;

public class TitleAndId implements Serializable {
	private static final long serialVersionUID = -5575407279817051518L;
	public String title;
	public int id;

	public TitleAndId() {}

	public TitleAndId(int id, String title) {
		this.title = title;
		this.id = id;
	}
}
