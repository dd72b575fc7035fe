/*
 * Merges a loaded page of teachers into the current list. Type 0 replaces it with the new list.
 * Type 1 appends into the old list in place and returns that same object. Any other type returns
 * null.
 */
package com.zalvetix.jkt.ui.selectTeacher;

import com.zalvetix.jkt.javaBean.TeacherBean;

import java.util.ArrayList;

public class TeacherListHelper {

	public ArrayList<TeacherBean> disposeList(ArrayList<TeacherBean> list_old, ArrayList<TeacherBean> list_new,
			int type) {
		ArrayList<TeacherBean> list = null;
		switch (type) {
		case 0:
			list = list_new;
			break;
		case 1:
			list = addList(list_old, list_new);
			break;
		}
		return list;
	}

	public ArrayList<TeacherBean> addList(ArrayList<TeacherBean> list_old, ArrayList<TeacherBean> list_new) {
		for (TeacherBean teacher : list_new) {
			list_old.add(teacher);
		}
		return list_old;
	}
}
