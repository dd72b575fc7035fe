package com.zalvetix.jkt.ui.msgCenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetix.jkt.R;

import java.util.List;

/**
 * Cells of one emoji page. Each cell shows the face from assets/face/png and keeps its asset
 * path in the hidden second child, which ChatActivity reads on a tap.
 */
public class FaceGVAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public FaceGVAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null)
			cell = LayoutInflater.from(context).inflate(R.layout.face_image, parent, false);
		String path = "face/png/" + list.get(position);
		try {
			((ImageView) cell.findViewById(R.id.face_img)).setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open(path)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) cell.findViewById(R.id.face_text)).setText(path);
		return cell;
	}
}
