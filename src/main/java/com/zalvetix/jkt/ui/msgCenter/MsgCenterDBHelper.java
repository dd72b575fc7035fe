/*
 * Reads every stored YuecheMsg row from the shared xUtils database with the highest id first, logs
 * each one, and hands back the list.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;

import java.util.List;

public class MsgCenterDBHelper {

	private Context context;

	public MsgCenterDBHelper(Context context) {
		this.context = context;
	}

	public List<YuecheMsg> getNotifyDatas() {
		List<YuecheMsg> list = null;
		try {
			// The true flag asks xUtils for descending id order.
			list = DBmamager.commonDb.findAll(Selector.from(YuecheMsg.class)
					.orderBy("id", true));
			if(list != null)
			for(YuecheMsg bean : list) {
				Log.i("bean", bean.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the query throws or when findAll itself returns null.
		return list;
	}

}
