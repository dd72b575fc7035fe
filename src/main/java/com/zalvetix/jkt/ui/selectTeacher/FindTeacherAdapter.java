/*
 * Turns a list of TeacherBean into list rows showing name, phone, description, rating and a photo
 * that the shared ImageLoader fetches from the URL kept in the photo view's tag. Rows are
 * recycled, with a ViewHolder stored as each row view's tag. Each row's three text buttons get the
 * row position as their view ID, so three shared click listeners can forward that index to the
 * ListItemClick the owner sets. A stamp image is shown only on rows whose teacher ID matches the
 * coach ID of the locally cached student.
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

public class FindTeacherAdapter extends BaseAdapter {
	private Context context;
	private Resources res;
	private ArrayList<TeacherBean> list;
	private ImageLoader imgLoader;
	/**
	 * Overwritten with each drawn row's grade; it is 5 only until the first row is drawn.
	 */
	private float grade = 5f;
	private Student student;
	/**
	 * Empty unless a cached student exists, and compared ignoring case against each teacher ID.
	 */
	private String coachID = "";
	/**
	 * The owner's callbacks; until they are set, button clicks do nothing.
	 */
	private ListItemClick lisitemClik;

	public FindTeacherAdapter(ArrayList<TeacherBean> list, Context contex) {
		super();
		this.list = list;
		this.context = contex;
		this.res = context.getResources();
		this.imgLoader = DrivingSchool.imgLoader;
		// A null list is replaced by an empty one, so getCount starts at 0.
		if (this.list == null) {
			this.list = new ArrayList<TeacherBean>();
		}
		StudentInfoCacher cacher = new StudentInfoCacher();
		// Read once, when the adapter is built; nothing here reads the cached student again.
		student = cacher.getStudentFromDb();
		if (student != null) {
			coachID = student.getCoachID();
		}
	}

	/**
	 * Adapter 对外提供ImageLoader对象
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {
		return imgLoader;
	}

	/**
	 * 设置ListView数据
	 * 
	 * @param data
	 */
	public void setData(ArrayList<TeacherBean> data) {
		// Stores the reference it is given, so the caller must call notifyDataSetChanged
		// afterwards.
		this.list = data;
	}

	/**
	 * 获取列表数据
	 * 
	 * @return
	 */
	public ArrayList<TeacherBean> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// Guards against a list set to null through setData.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (list == null) {
			return null;
		}
		TeacherBean teacher = list.get(position);
		// Inflates and binds a new row only when there is none to recycle; a recycled row already
		// carries its ViewHolder.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_findteacher_list, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			findView(viewHolder, view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		setContent(viewHolder, teacher, position);
		ImageView imgV = viewHolder.photo;
		// setContent has just put this teacher's URL in the tag, so the loader fetches this row's
		// photo into this view.
		imgLoader.displayImage((String) imgV.getTag(), imgV);
		return view;
	}

	/**
	 * 根据数据填充界面
	 * 
	 * @param vh
	 * @param teacher
	 * @param pos
	 */
	private void setContent(ViewHolder vh, TeacherBean teacher, int pos) {
		// The default image is set right after, so a recycled row does not show the previous
		// teacher's photo while the new one loads.
		vh.photo.setTag(teacher.getImagepath()); // ImageLoader图片的tag为对应的url
		vh.photo.setImageResource(R.drawable.aty_teacher_default_photo); // 默认的“+”图样
		vh.name.setText(teacher.getTeacherName());
		vh.phone.setText("tel:" + teacher.getPhone());
		vh.clickable_msg.setOnClickListener(msg_click);
		// setId replaces the view's layout ID with the row position, and the listeners read it
		// back with getId; e.g. the SMS button in the fourth row reports 3.
		vh.clickable_msg.setId(pos);
		vh.clickable_sms.setOnClickListener(sms_click);
		vh.clickable_sms.setId(pos);
		vh.clickable_commit.setOnClickListener(commit_click);
		vh.clickable_commit.setId(pos);
		vh.profile.setText(res.getString(R.string.java_findTeacherActivity_profile) + teacher.getDescription());
		grade = teacher.getFloatGrade();
		vh.rating.setRating(grade);
		// Both branches are needed, because a recycled row may still show the stamp from the
		// teacher it drew before.
		if (coachID.equalsIgnoreCase(teacher.getTeacherID())) {
			vh.img_yinZhang.setVisibility(View.VISIBLE);
		} else {
			vh.img_yinZhang.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one row's views, bound once by findView, so getView skips repeated lookups on recycled
	 * rows.
	 */
	class ViewHolder {
		ImageView photo;
		TextView name;
		TextView phone;
		TextView clickable_msg;
		TextView clickable_sms;
		TextView clickable_commit;
		RelativeLayout relativeLayout;
		RatingBar rating;
		TextView profile;
		ImageView img_yinZhang; // 印章
	}

	/**
	 * 绑定列表项控件
	 * 
	 * @param vh
	 * @param convertView
	 */
	private void findView(ViewHolder vh, View convertView) {
		vh.photo = (ImageView) convertView.findViewById(R.id.item_findteacher_imgview);
		vh.name = (TextView) convertView.findViewById(R.id.item_findteacher_name);
		vh.phone = (TextView) convertView.findViewById(R.id.item_findteacher_phone);
		vh.clickable_msg = (TextView) convertView.findViewById(R.id.item_findteacher_msg);
		vh.clickable_sms = (TextView) convertView.findViewById(R.id.item_findteacher_sms);
		vh.clickable_commit = (TextView) convertView.findViewById(R.id.item_findteacher_commit);
		vh.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_findteacher_relat);
		vh.rating = (RatingBar) convertView.findViewById(R.id.item_findteacher_ratingbar);
		vh.profile = (TextView) convertView.findViewById(R.id.item_findteacher_profile);
		vh.img_yinZhang = (ImageView) convertView.findViewById(R.id.item_findteacher_yinZhang);
	}

	/**
	 * 回调接口
	 */
	public interface ListItemClick {
		/**
		 * 私信按钮点击事件
		 * @param id
		 * @param view
		 */
		public void msg_click(int id, View view);

		/**
		 * 发短信回调接口
		 * @param id
		 * @param view
		 */
		public void sms_click(int id, View view);

		/**
		 * 评论回调接口
		 * @param id
		 * @param view
		 */
		public void commit_click(int id, View view);
	}

	/**
	 * FindTeacherActivity passes its listItemClickAdapter here right after building the adapter.
	 */
	public void setListItemClick(ListItemClick lis) {
		this.lisitemClik = lis;
	}

	/**
	 * One listener per button kind is shared by all rows, and the row comes from the clicked
	 * view's ID.
	 */
	private OnClickListener msg_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lisitemClik != null) {
				lisitemClik.msg_click(v.getId(), v);
			}
		}
	};

	private OnClickListener sms_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lisitemClik != null) {
				lisitemClik.sms_click(v.getId(), v);
			}
		}
	};

	private OnClickListener commit_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lisitemClik != null) {
				lisitemClik.commit_click(v.getId(), v);
			}
		}
	};

}
