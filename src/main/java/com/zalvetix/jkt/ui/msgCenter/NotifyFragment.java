/*
 * Lists stored YuecheMsg notifications loaded through MsgCenterDBHelper.getNotifyDatas. Each row's
 * checkbox state lives in the static NotifyMsgAdapter.checkBox_status list, which every change
 * keeps index-aligned with list. Clicking a row marks it read in the database and toggles its
 * checkbox. The context menu deletes one entry or all entries after confirmation. MSGCenter's
 * handler calls updateItem when a notification arrives. Every change that affects unread counts
 * ends in updateRedPoint, which clears the system notification and refreshes the home and
 * message-center red points.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.MsgCenterDBHelper;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.NotificationHelper;

import java.util.List;

public class NotifyFragment extends Fragment {
	private MSGCenter activity;
	private Resources res;
	private ListView listView;
	private LinearLayout layout;
	/**
	 * Stays null unless initListData ran while logged in and got non-null data. updateItem relies
	 * on that null to fall back to a full initialisation.
	 */
	private NotifyMsgAdapter adpAdapter = null;
	private MsgCenterDBHelper dbhelper;
	/**
	 * The same list is given to the adapter, so click and menu positions index into it directly.
	 */
	private List<YuecheMsg> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (MSGCenter) getActivity();
		dbhelper = new MsgCenterDBHelper(activity);
		res = activity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_msgcenter_notify, container, false);
		findView();
		init();
		return layout;
	}

	private void findView() {
		listView = (ListView) layout.findViewById(R.id.card_listView);
	}

	private void init() {
		initListData();
	}

	/**
	 * Adapter, click listener and context menu are all attached only when logged in and data is
	 * present. Otherwise the list stays bare and exceptions are only printed.
	 */
	private void initListData() {
		try {
			if (HomeActivity.isLogin) {
				if ((list = dbhelper.getNotifyDatas()) != null) {
					adpAdapter = new NotifyMsgAdapter(activity, list);
					listView.setAdapter(adpAdapter);
					listView.setClickable(true);
					listView.setItemsCanFocus(true);
					listView.setOnItemClickListener(itemClickLis);
					registerForContextMenu(listView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			YuecheMsg bean = list.get(position);

			// 状态设为已读
			if (!bean.isRead()) {
				try {
					bean.setRead(true);
					Log.i("i", bean.toString());
					DBmamager.commonDb.update(bean, WhereBuilder.b("id", "=",
							bean.getId()), "isRead");
					updateRedPoint();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			// 点击显示已读
			NotifyMsgAdapter.CheckboxStatus status = NotifyMsgAdapter.checkBox_status.get(position);
			// The checkbox is located by a view id equal to the row position.
			CheckBox check = (CheckBox) view.findViewById(position);
			TextView tv_unread = (TextView) view
					.findViewById(R.id.item_card_unread);
			// Switches the row's label from unread to read right away, without waiting for an
			// adapter refresh.
			if (tv_unread.isShown()) {
				((TextView) view.findViewById(R.id.item_card_read))
						.setVisibility(View.VISIBLE);
				tv_unread.setVisibility(View.GONE);
			}

			// Toggles the view and the stored status together so they stay in step.
			if (status.isChecked) {
				check.setChecked(false);
				status.isChecked = false;
			} else {
				check.setChecked(true);
				status.isChecked = true;
			}

		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = activity.getMenuInflater();
		menu.setHeaderTitle(res.getString(R.string.aty_msgcenter_im_msgCorde));
		inflater.inflate(R.menu.aty_msgcenter_notify_cotextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Final so the dialog's OK listener can use it. Both dialogs can't be cancelled, and
		// deletion only happens on OK.
		final int index = menuInfo.position;

		switch (item.getItemId()) {
		case R.id.aty_news_menu_removeone:

			AlertDialog.Builder builder_delete = new AlertDialog.Builder(
					activity, AlertDialog.THEME_HOLO_LIGHT);
			builder_delete
					.setTitle(res.getString(R.string.common_notify))
					.setMessage(
							res.getString(R.string.java_notifyfragmen_deleteInfo))
					.setPositiveButton(res.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									delItem(index);
								}
							})
					.setNegativeButton(res.getString(R.string.common_cancel),
							null).setCancelable(false).create().show();
			break;
		case R.id.aty_news_menu_removeall:

			AlertDialog.Builder builder_deleteAll = new AlertDialog.Builder(
					activity, AlertDialog.THEME_HOLO_LIGHT);
			builder_deleteAll
					.setTitle(res.getString(R.string.common_notify))
					.setMessage(
							res.getString(R.string.java_notifyfragmen_clearInfo))
					.setPositiveButton(res.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									delAllItem();
								}
							})
					.setNegativeButton(res.getString(R.string.common_cancel),
							null).setCancelable(false).create().show();
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);

	}

	// 接收到Nofity时更新UI
	public boolean updateItem() {
		try {
			if (HomeActivity.isLogin) {
				list = dbhelper.getNotifyDatas();
				NotifyMsgAdapter.checkBox_status.add(0, adpAdapter.new CheckboxStatus(false));
				adpAdapter.setDatas(list);
				adpAdapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			initListData();
			e.printStackTrace();
		}
		return false;
	}

	private boolean delItem(int position) {
		boolean flag = false;
		try {
			// The database delete runs first. On DbException the list and statuses are left
			// unchanged and a failure toast is shown.
			DBmamager.commonDb.delete(list.get(position));
			list.remove(position);
			// Removes the status at the same index so the checkbox list stays aligned with list.
			NotifyMsgAdapter.checkBox_status.remove(position);
			adpAdapter.setDatas(list);
			adpAdapter.notifyDataSetChanged();
			Toast.makeText(activity,
					res.getString(R.string.common_operate_success),
					Toast.LENGTH_SHORT).show();
			flag = true;

			updateRedPoint();
		} catch (DbException e) {
			e.printStackTrace();
			Toast.makeText(activity,
					res.getString(R.string.common_operate_fail),
					Toast.LENGTH_SHORT).show();
		}

		return flag;
	}

	private boolean delAllItem() {
		boolean flag = false;
		try {
			DBmamager.commonDb.deleteAll(YuecheMsg.class);
			// Empties the shared list in place rather than replacing it, so the adapter and the
			// click listener keep the same object.
			list.removeAll(list);
			NotifyMsgAdapter.checkBox_status
					.removeAll(NotifyMsgAdapter.checkBox_status);
			adpAdapter.setDatas(list);
			adpAdapter.notifyDataSetChanged();
			Toast.makeText(activity,
					res.getString(R.string.common_operate_success),
					Toast.LENGTH_SHORT).show();

			flag = true;

			updateRedPoint();
		} catch (DbException e) {
			e.printStackTrace();
			Toast.makeText(activity,
					res.getString(R.string.common_operate_fail),
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * Clears the system notification, refreshes the home screen's red point, then refreshes the
	 * message center's own counts.
	 */
	private void updateRedPoint() {
		new NotificationHelper(activity).cancelNotification(MSGCenter.NOTIFICATION_ID);  //删除通知
		HomeActivity.updateHomeRedPoint();
		activity.updateRedPointOnNotify();
	}

}
