package com.zalvetix.jkt.javaBean.personalCenter;

/**
 * Base of the beans stored by xUtils DbUtils: the column "id", numbered by the database when a
 * row is saved with id 0.
 */
public class EntityBase {
	private int id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
