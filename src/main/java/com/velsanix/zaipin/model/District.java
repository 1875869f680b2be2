/*
 * A region entry with an id, a name and a parent id, where two entries count as equal when their
 * ids match.
 */
package com.velsanix.zaipin.model;

import java.io.Serializable;

public class District implements Serializable{
	public String id;
	public String name;
	public String pid;

	public District() {
	}

	public District(String id, String name, String pid) {
		super();
		this.id = id;
		this.name = name;
		this.pid = pid;
	}

	public District(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof District) {
			District other = (District)o;
			// Only id is compared, so the same id with different names is equal, and this object's
			// id must be non-null for the call to work.
			return id.equals(other.id);
		}
		return super.equals(o);
	}
}
