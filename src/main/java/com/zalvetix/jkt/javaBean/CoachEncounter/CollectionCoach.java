/*
 * Stores a TeacherBean in the collection_coach table through xUtils' @Table mapping, adding an int
 * id.
 */
package com.zalvetix.jkt.javaBean.CoachEncounter;

import com.lidroid.xutils.db.annotation.Table;
import com.zalvetix.jkt.javaBean.TeacherBean;

@Table(name = "collection_coach")
public class CollectionCoach extends TeacherBean {
	
	private static final long serialVersionUID = 1L;
	private int id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public CollectionCoach() {
		super();
	}
	/**
	 * Copies eight fields; description, place, position, school ID and Stuselectsum keep their
	 * empty-string defaults.
	 */
	public CollectionCoach(TeacherBean bean) {
		super(bean.getTeacherName(), bean.getTeacherID(), bean.getEmail(),
				bean.getSex(), bean.getQQ(), bean.getPhone(), bean.getImagepath(),
				bean.getGrade());
	}

}
