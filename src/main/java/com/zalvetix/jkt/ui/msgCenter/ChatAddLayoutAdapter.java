package com.zalvetix.jkt.ui.msgCenter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalvetix.jkt.R;

import java.util.HashMap;
import java.util.List;

/**
 * Cells of the chat's "+" panel: the drawable under "ImagePath" above the text under "Content".
 */
public class ChatAddLayoutAdapter extends SimpleAdapter {

	public ChatAddLayoutAdapter(Context context, List<HashMap<String, Object>> data) {
		super(context, data, R.layout.item_chat_layout_add, new String[] { "ImagePath", "Content" },
				new int[] { R.id.item_chatlayoutadd_image, R.id.item_chatlayoutadd_content });
	}
}
