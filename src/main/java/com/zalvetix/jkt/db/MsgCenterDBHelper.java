/*
 * Loads every stored appointment notification from the common database, highest id first.
 */
package com.zalvetix.jkt.db;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;

import java.util.List;

/**
 * 消息中心教练推送数据本地存储管理
 */
public class MsgCenterDBHelper {

	private Context context;
	
	public MsgCenterDBHelper(Context context) {
		this.context=context;
	}
	
	/**
	 * 本地取出约车通知的所有内容
	 */
	public List<YuecheMsg> getNotifyDatas(){
		List<YuecheMsg> messages=null;
		try {
			// Returns null when the query throws or when commonDb is null, because the
			// NullPointerException is caught too. Each message is logged before the list is
			// returned.
			messages= DBmamager.commonDb.findAll(Selector.from(YuecheMsg.class).orderBy("id", true));
			if(messages!=null){
				for (YuecheMsg yuecheMsg : messages) {
					Log.i("bean",yuecheMsg.toString());
				}
				return messages;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messages;
		
	}
}
