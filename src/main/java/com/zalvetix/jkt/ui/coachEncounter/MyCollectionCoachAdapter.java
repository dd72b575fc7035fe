/*
 * Lists collected coaches, binding one row per map in the supplied list into an inflated coach
 * item with a picture, a name and a star rating. Each row map is read by the keys "ItemImage",
 * "ItemName" and "ItemGrade", and rows reuse recycled views through a tag-held view holder.
 */
package com.zalvetix.jkt.ui.coachEncounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectionCoachAdapter extends BaseAdapter
{

	public MyCollectionCoachAdapter(Context context, ArrayList<HashMap<String, Object>> coachList)
	{
		this.context = context;
		listItem = coachList;
	}

	private Context context;
	private ArrayList<HashMap<String, Object>> listItem;

	@Override
	public int getCount()
	{
		// A null list is reported as empty rather than failing, so the adapter can be built before
		// data arrives.
		return listItem == null ? 0 : listItem.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		CollectionViewHolder holder;
		if (convertview == null)
		{
			holder = new CollectionViewHolder();
			// Row views are inflated only when no recycled view is offered; the four child lookups
			// are done once here and kept in the holder.
			convertview = LayoutInflater.from(context).inflate(R.layout.item_collection_coach, null);
			holder.collectionImage = (ImageView) convertview
					.findViewById(R.id.item_collection_coach_image);
			holder.collectionName = (TextView) convertview
					.findViewById(R.id.item_collection_coach_name);
			holder.collectionGrade = (RatingBar) convertview
					.findViewById(R.id.item_collection_coach_grade);
			holder.collectionButton = (ImageView) convertview
					.findViewById(R.id.item_collection_coach_collection_image);
			convertview.setTag(holder);
		} else
		{
			// A recycled view carries the holder set as its tag above, so no child lookups repeat
			// on scrolling.
			holder = (CollectionViewHolder) convertview.getTag();
		}
		// Each of the three keys must be present in the row map, because toString() is called on
		// every value read here.
		DrivingSchool.imgLoader.displayImage(listItem.get(position).get("ItemImage").toString(),
				holder.collectionImage);
		holder.collectionName.setText(listItem.get(position).get("ItemName").toString());
		try
		{
			// The grade is parsed from the value's text, so "3.5" gives 3.5 stars; text that is
			// not a number falls back to a full 5.0 rating.
			holder.collectionGrade.setRating(Float.valueOf(listItem.get(position).get("ItemGrade")
					.toString()));
		} catch (NumberFormatException e)
		{
			holder.collectionGrade.setRating(5.0f);
			e.printStackTrace();
		}
		return convertview;
	}

	/**
	 * Holds the child views of one row so getView can rebind recycled rows without searching the
	 * layout again.
	 */
	public class CollectionViewHolder
	{
		public ImageView collectionImage;
		public TextView collectionName;
		public RatingBar collectionGrade;
		public ImageView collectionButton;
	}

}
