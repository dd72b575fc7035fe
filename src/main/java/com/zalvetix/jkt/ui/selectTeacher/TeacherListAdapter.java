/*
 * Binds a list of TeacherBean records to rows of the item_teacher_list layout, showing each
 * teacher's photo, name, phone, description and rating. At construction it reads the student from
 * StudentInfoCacher and keeps that student's coach ID, so the row of the matching teacher shows
 * the img_yinZhang image. Rows are recycled through a ViewHolder kept in each view's tag. The
 * photo's tag carries the image path from setContent to the ImageLoader call in getView. Clicks on
 * a row's call, SMS and commit views are passed, with the row position, to a ListItemClick set by
 * the caller.
 */
package com.zalvetix.jkt.ui.selectTeacher;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.StudentInfoCacher;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.personalCenter.Student;

import java.util.ArrayList;

public class TeacherListAdapter extends BaseAdapter {
	private ArrayList<TeacherBean> list;
	private Context context;
	private Resources res;
	private float grade = 5f;
	/**
	 * Stays empty until a cached student is found; setContent compares it with the ID of each
	 * teacher it binds.
	 */
	private String coachID = "";
	private ImageLoader imgLoader;
	/**
	 * Receiver of row clicks; while it is null, the three click listeners do nothing.
	 */
	private ListItemClick lisitemClik;
	private Student student;

	public TeacherListAdapter(ArrayList<TeacherBean> list, Context contex) {
		this.list = list;
		this.context = contex;
		res = context.getResources();
		imgLoader = DrivingSchool.imgLoader;
		// A null list becomes an empty one, so getCount starts at 0. setData does not do this,
		// which is why getCount and getView still check for null.
		if (this.list == null) {
			this.list = new ArrayList<TeacherBean>();
		}
		StudentInfoCacher studentCacher = new StudentInfoCacher();
		student = studentCacher.getStudentFromDb();
		if (student != null) {
			coachID = student.getCoachID();
		}
	}

	public ImageLoader getImageLoader() {
		return imgLoader;
	}

	public void setData(ArrayList<TeacherBean> list) {
		this.list = list;
	}

	public ArrayList<TeacherBean> getData() {
		return this.list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a newly inflated row with only the name and phone filled in, not the TeacherBean
		// itself; a null list gives null.
		View view = null;
		if (list == null) {

		} else {
			TeacherBean teacher = list.get(position);
			view = LayoutInflater.from(context).inflate(R.layout.item_teacher_list, null);

			((TextView) view.findViewById(R.id.aty_teacherlist_name)).setText(teacher.getTeacherName());
			((TextView) view.findViewById(R.id.aty_teacherlist_phone)).setText("tel:" + teacher.getPhone());

		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (list != null) {
			TeacherBean teacher = list.get(position);
			ViewHolder viewholder;

			// A new row is inflated and its child views are looked up once; a recycled convertView
			// reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_teacher_list, null);

				viewholder = new ViewHolder();

				// findView must run before setContent, because setContent replaces the IDs of the
				// call, SMS and commit views with the position, and findViewById would then no
				// longer find them.
				findView(viewholder, view);
				view.setTag(viewholder);
			} else {
				view = convertView;
				viewholder = (ViewHolder) view.getTag();
			}

			setContent(viewholder, teacher, position);

			ImageView photo = viewholder.photo;
			// setContent has just put this teacher's image path in the photo's tag and reset the
			// default image, so the loader gets this teacher's path rather than one left over from
			// the recycled row.
			imgLoader.displayImage((String) photo.getTag(), photo);
		}
		return view;
	}

	private void findView(ViewHolder viewholder, View view) {
		viewholder.photo = (ImageView) view.findViewById(R.id.aty_teacherlist_imgview);
		viewholder.name = (TextView) view.findViewById(R.id.aty_teacherlist_name);
		viewholder.phone = (TextView) view.findViewById(R.id.aty_teacherlist_phone);
		viewholder.clickable_call = (TextView) view.findViewById(R.id.aty_teacherlist_call);
		viewholder.clickable_sms = (TextView) view.findViewById(R.id.aty_teacherlist_sms);
		viewholder.clickable_commit = (TextView) view.findViewById(R.id.aty_teacherlist_commit);
		viewholder.relativeLayout = (RelativeLayout) view.findViewById(R.id.aty_teacherlist_relat);
		viewholder.rating = (RatingBar) view.findViewById(R.id.aty_teacherlist_ratingbar);
		viewholder.profile = (TextView) view.findViewById(R.id.aty_teacherlist_profile);
		viewholder.img_yinZhang = (ImageView) view.findViewById(R.id.aty_teacherlist_yinZhang);

	}

	private void setContent(ViewHolder viewholder, TeacherBean teacher, int position) {
		viewholder.photo.setTag(teacher.getImagepath());
		viewholder.photo.setImageResource(R.drawable.aty_teacher_default_photo);
		viewholder.name.setText(teacher.getTeacherName());
		viewholder.phone.setText("tel:" + teacher.getPhone());
		// the view id carries the item position for the click listeners
		viewholder.clickable_call.setOnClickListener(call_click);
		// Example: for the row at position 3, tapping call reaches ListItemClick.call_click(3, v).
		viewholder.clickable_call.setId(position);
		viewholder.clickable_sms.setOnClickListener(sms_click);
		viewholder.clickable_sms.setId(position);
		viewholder.clickable_commit.setOnClickListener(commit_click);
		viewholder.clickable_commit.setId(position);
		viewholder.profile.setText(res.getString(R.string.java_findTeacherActivity_profile)
				+ teacher.getDescription());
		grade = teacher.getFloatGrade();

		viewholder.rating.setRating(grade);
		// Case-insensitive match against the cached coach ID; the else branch hides the image
		// again on a recycled row that showed it.
		if (coachID.equalsIgnoreCase(teacher.getTeacherID())) {
			viewholder.img_yinZhang.setVisibility(View.VISIBLE);
		} else {
			viewholder.img_yinZhang.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds a row's child views, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView photo;
		ImageView img_yinZhang;
		TextView name;
		TextView profile;
		TextView phone;
		TextView clickable_call;
		TextView clickable_sms;
		TextView clickable_commit;
		RelativeLayout relativeLayout;
		RatingBar rating;

	}

	/**
	 * One instance is shared by every row; the row position is read back from the clicked view's
	 * ID.
	 */
	private OnClickListener call_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lisitemClik != null)
				lisitemClik.call_click(v.getId(), v);
		}
	};

	private OnClickListener sms_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lisitemClik != null)
				lisitemClik.sms_click(v.getId(), v);
		}
	};

	private OnClickListener commit_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lisitemClik != null)
				lisitemClik.commit_click(v.getId(), v);
		}
	};

	public void setListItemClick(ListItemClick lisitemClik) {
		this.lisitemClik = lisitemClik;
	}

	/**
	 * id is the row's position in the adapter's list, and v is the clicked view.
	 */
	public interface ListItemClick {
		void call_click(int id, View v);

		void sms_click(int id, View v);

		void commit_click(int id, View v);
	}

	/**
	 * Every method is empty, so a subclass can override only the callbacks it needs. Because it is
	 * a non-static inner class, creating one needs an adapter instance.
	 */
	public class ListItemClickAdapter implements ListItemClick {

		@Override
		public void call_click(int id, View v) {

		}

		@Override
		public void sms_click(int id, View v) {

		}

		@Override
		public void commit_click(int id, View v) {

		}

	}

}
