/*
 * Feeds a list of Yuekaolog records into a list view, one inflated row per record showing subject,
 * date and remark, plus a status label that is the same for every row. The list is held by
 * reference and can be replaced with setYuekaologs. getView reuses rows through a ViewHolder kept
 * in each row's tag, so the TextView lookups happen only when a row is first inflated.
 */
package com.zalvetix.jkt.ui.orderExam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Yuekaolog;

import java.util.List;

public class OrderExamRecordAdapter extends BaseAdapter {

	private List<Yuekaolog> yuekaologs;
	private Context context;
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the view asks for no items until a list is supplied.
		return (yuekaologs == null) ? 0 : yuekaologs.size();
	}

	@Override
	public Object getItem(int position) {
		return yuekaologs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Yuekaolog> getYuekaologs() {
		return yuekaologs;
	}

	/**
	 * Only the list reference is swapped; as with any BaseAdapter, the view redraws after
	 * notifyDataSetChanged is called.
	 */
	public void setYuekaologs(List<Yuekaolog> yuekaologs) {
		this.yuekaologs = yuekaologs;
	}

	public OrderExamRecordAdapter(List<Yuekaolog> yuekaologs,Context context) {
		super();
		this.yuekaologs = yuekaologs;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Only a fresh row is inflated and has its four TextViews looked up; a recycled row
		// already carries its ViewHolder in its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order_record_exam, parent,false);
			viewHolder.tv_subject=(TextView) convertView.findViewById(R.id.order_exam_subject);
			viewHolder.tv_date=(TextView) convertView.findViewById(R.id.order_exam_date);
			viewHolder.tv_remark=(TextView) convertView.findViewById(R.id.order_exam_remark);
			viewHolder.tv_state=(TextView) convertView.findViewById(R.id.order_exam_state);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.tv_subject.setText("科目："+yuekaologs.get(position).getExamSubject());
		viewHolder.tv_date.setText("日期："+yuekaologs.get(position).getExamDate());
		viewHolder.tv_remark.setText("备注：" + yuekaologs.get(position).getExtra());
		// The status text is a fixed constant and does not depend on the record.
		viewHolder.tv_state.setText("未解决");
		return convertView;
	}
	
	
	private class ViewHolder{
		
		TextView tv_subject;
		TextView tv_date;
		TextView tv_remark;
		TextView tv_state;
	}
}
