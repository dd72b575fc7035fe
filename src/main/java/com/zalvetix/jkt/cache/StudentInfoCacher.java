/*
 * Stores and reads Student records in the shared common database, keyed by StudentID. It returns
 * false or null instead of throwing when that database is not open or a query fails.
 */
package com.zalvetix.jkt.cache;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.personalCenter.Student;

/**
 * studentinfo缓存器
 */
public class StudentInfoCacher {

	//将studentinfo保存到localtable
	public boolean saveOrUpdateStudent(Student student) {
		boolean isSuccess = false;
		try {
			if (DBmamager.commonDb == null) {
				isSuccess = false;
			}else{
				Student si=DBmamager.commonDb.findFirst(Selector.from(Student.class).where("StudentID","=",student.getStudentID()));
				if(si!=null){
					// Copying the stored row's id makes update overwrite that row instead of
					// adding a second row with the same StudentID.
					student.setId(si.getId());
					DBmamager.commonDb.update(student);
				}else{
					DBmamager.commonDb.save(student);
				}
				isSuccess = true;
			}
			
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 返回本地保存的学员信息
	 * 
	 * @return
	 */
	public Student getStudentFromDb() {
		if (DBmamager.commonDb != null) {
			try {
				// Descending id order with no filter returns the row with the highest id.
				return DBmamager.commonDb.findFirst(Selector.from(Student.class).orderBy("id", true));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	
}
