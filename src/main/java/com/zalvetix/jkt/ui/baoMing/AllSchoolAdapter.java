/*
 * Backs a ListView of driving schools in which each row shows a logo, name, address, phone and
 * email, plus a marker that is visible only on the first three positions. Rows are recycled
 * through a ViewHolder kept in the view's tag. Logos load through the shared
 * DrivingSchool.imgLoader from the path stored in the ImageView's tag. Tapping a logo calls the
 * registered OnImgClickListener with the row position, because setContent writes that position
 * into the logo's view id.
 */
package com.zalvetix.jkt.ui.baoMing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.baoMing_gsonBean.School;

import java.util.List;

public class AllSchoolAdapter extends BaseAdapter {
	/**
	 * img被点击了的监听事件接口
	 * 
	 */
	public interface OnImgClickListener {
		/**
		 * id is the logo view's id, which setContent sets to the row position, so it can index the
		 * same list that was given to setData.
		 */
		void onImgClick(View v, int id);
	}

	private Context context;
	private List<School> schoolList;
	private OnImgClickListener imgClickLis;
	public ImageLoader imgLoader;
	/**
	 * One instance is shared by every row's logo; if no listener is registered, taps are ignored.
	 */
	private View.OnClickListener lis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (imgClickLis != null) {
				imgClickLis.onImgClick(v, v.getId());
			}
		}
	};

	public AllSchoolAdapter(Context context, List<School> schoolList) {
		this.context = context;
		setData(schoolList);
		imgLoader = DrivingSchool.imgLoader;
	}

	public void setOnImgClickListener(OnImgClickListener imgClickLis) {
		this.imgClickLis = imgClickLis;
	}

	/**
	 * Only the list reference is replaced, so callers must also call notifyDataSetChanged to
	 * redraw, as updateListView in SelectSchoolActivity does.
	 */
	public void setData(List<School> schoolList) {
		this.schoolList = schoolList;
	}

	private class ViewHolder {
		public ImageView img_logo;
		public TextView tv_name;// 驾校名
		public TextView tv_address;
		public TextView tv_phone;
		public TextView tv_email;
		public TextView tv_tuijian;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, which also keeps getView from being called on it.
		return schoolList == null ? 0 : schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList == null ? 0 : schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		School school = schoolList.get(position);
		View view = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_selectschool_list, parent, false);
			findView(view, viewHolder);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		setContent(viewHolder, school, position);
		ImageView imgView = viewHolder.img_logo;
		imgLoader.displayImage((String) imgView.getTag(), imgView);

		return view;
	}

	private void setContent(ViewHolder holder, School school, int position) {
		holder.img_logo.setTag(school.getLogopath());
		// The placeholder is set before the load starts, so a recycled row does not keep showing
		// the previous school's logo while the new one loads.
		holder.img_logo.setImageResource(R.drawable.aty_teacher_default_photo);
		// The position becomes the view id so the click listener can report which row was tapped;
		// for example, tapping the logo of row 4 passes id 4.
		holder.img_logo.setId(position);
		holder.tv_name.setText(school.getSchoolname());
		holder.tv_address.setText("adr："+school.getAddress());
		holder.tv_phone.setText("TEL:" + school.getTel());
		holder.tv_email.setText("email:" + school.getEmail());
		holder.tv_tuijian.setId(position);
		// The id was just set to the position, so rows 0, 1 and 2 show the marker and every later
		// row hides it. Both branches are needed because recycled rows carry their old visibility.
		if (holder.tv_tuijian.getId() < 3)
			holder.tv_tuijian.setVisibility(View.VISIBLE);
		else
			holder.tv_tuijian.setVisibility(View.GONE);
	}

	private void findView(View v, ViewHolder viewHolder) {
		// The click listener is attached only when a row is inflated, and recycled rows keep it.
		ImageView logo = viewHolder.img_logo = (ImageView) v
				.findViewById(R.id.item_selectshool_logo);
		logo.setOnClickListener(lis);
		viewHolder.tv_name = (TextView) v
				.findViewById(R.id.item_selectschool_name);
		viewHolder.tv_address = (TextView) v
				.findViewById(R.id.item_selectschool_address);
		viewHolder.tv_phone = (TextView) v
				.findViewById(R.id.item_selectschool_phone);
		viewHolder.tv_email = (TextView) v
				.findViewById(R.id.item_selectschool_email);
		viewHolder.tv_tuijian = (TextView) v
				.findViewById(R.id.item_selectschool_tuijian);
	}
}
