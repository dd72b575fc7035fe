/*
 * Shows the question text of each Common.my_error_list entry in a list. Tapping a row opens Page_
 * over all my_error rows, and a long press offers deletion. onActivityCreated refills the static
 * data list, installs a new adapter and wires both gestures. A delete drops the same position from
 * data, the database and the shared list, and the static myHandler redraws afterwards. With no
 * shared list, five placeholder rows appear and deleting one of them changes nothing else.
 */
package com.zalvetix.jkt.questionBank.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.questionBank.Bean.My_error;
import com.zalvetix.jkt.questionBank.Common.Common;
import com.zalvetix.jkt.questionBank.DBmanager.DBmamager;
import com.zalvetix.jkt.questionBank.tools.LogUtil;

import java.util.ArrayList;

public class FindGroupFragment extends Fragment {
	private FragmentActivity activity;
	private ListView group;
	/**
	 * This is static so that the static myHandler can reach it. It always refers to the adapter
	 * created by the latest onActivityCreated.
	 */
	static MyAdapter adapter;
	static final int REFRESH_DATA_FINISH = 0x2302;
	final int MENU_DELETE = 0x111;
	final int MENU_CANCEL = 0x112;

	/**
	 * Row texts for MyAdapter, shared by every instance because the list is static. Entry i
	 * matches Common.my_error_list entry i while that list is set.
	 */
	static ArrayList<String> data = new ArrayList<String>();

	/**
	 * Sending REFRESH_DATA_FINISH here runs the redraw as a separate message, after the current
	 * callback returns.
	 */
	public static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// Null before the first onActivityCreated, so an early refresh has nothing to
				// redraw.
				if (adapter != null) {
					adapter.notifyDataSetChanged();

				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.tiku_find_group_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		// The static list outlives the view, so clearing it stops a rebuilt fragment from showing
		// every row twice.
		data.clear();
		if (Common.my_error_list != null) {
			for (int i = 0; i < Common.my_error_list.size(); i++) {
				LogUtil.e("FindGroup for error_list",
						"" + Common.my_error_list.get(i).getId());
				LogUtil.e("FindGroup for error_list",
						"" + Common.my_error_list.get(i).getQuestion());
				// Only the question text is copied, in list order, which lets one position index
				// both lists later.
				data.add(Common.my_error_list.get(i).getQuestion());

			}

		} else {
			// With no shared list, five identical placeholder rows fill the view.
			data.add("212143324");
			data.add("212143324");
			data.add("212143324");
			data.add("212143324");
			data.add("212143324");

		}

		group = (ListView) getView().findViewById(R.id.listView1);
		adapter = new MyAdapter();
		group.setAdapter(adapter);
		group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No bank is open when Ti_Ji comes back in a new process; its rows are placeholders.
				if (DBmamager.db == null)
					return;
				try {
					// Loads every my_error row ordered by id into Common.list for the opened page,
					// apart from Common.my_error_list. The tapped position travels as the
					// "command" extra.
					Common.list = DBmamager.db.findAll(Selector
							.from(My_error.class).orderBy("id"));
					if (Common.list != null) {
						if (!Common.list.isEmpty()) {
							Intent intent = new Intent();
							intent.putExtra("title", getResources().getString(R.string.java_questionBack_tiku_FindGroupFragment_myerror));
							intent.putExtra("command", position);
							intent.setClass(activity, Page_.class);
							startActivity(intent);

						}
					}
				} catch (DbException e) {
					// A failed query is only logged, and the tap has no other effect.
					LogUtil.e(FindGroupFragment.class
							+ "  group.setOnItemClickListener",
							getResources().getString(R.string.java_questionBack_tiku_FindGroupFragment_finddataerror));

					e.printStackTrace();
				}
			}
		});
		// Long presses now build the menu in onCreateContextMenu and pass the row position through
		// AdapterContextMenuInfo.
		registerForContextMenu(group); // 注册上下文菜单

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("删除此项吗？");
		menu.add(0, MENU_DELETE, 0, "删除");
		menu.add(0, MENU_CANCEL, 0, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// Index of the long-pressed row in data, and also in Common.my_error_list while that list
		// is set.
		int position = menuInfo.position;
		LogUtil.e(Ti_Ji.class + " delete()", "" + menuInfo.position);
		switch (item.getItemId()) {
		case MENU_DELETE:

			// data changes right away, and the posted message redraws the list once this method
			// returns.
			data.remove(position);
			myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
			// Placeholder rows (Common.my_error_list is null) have nothing behind them to delete.
			if (Common.my_error_list == null)
				return true;
			try {
				// Rows are matched on question text, not id, so every my_error row with that text
				// is removed.
				DBmamager.db.delete(
						My_error.class,
						WhereBuilder.b("question", "=",
								Common.my_error_list.get(position).getQuestion()));
			} catch (DbException e) {
				LogUtil.e(Ti_Ji.class + " delete()", getResources().getString(R.string.java_questionBack_tiku_FindGroupFragment_deletererror));
				e.printStackTrace();
			}
			// Removing the same index keeps the shared list aligned with data for the next delete.
			Common.my_error_list.remove(position);
			return true;
		}
		// MENU_CANCEL ends up here and changes nothing.
		return super.onContextItemSelected(item);

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = (String) getItem(position);
			View view;
			ViewHolder viewHolder;
			// A new row inflates the item layout and keeps its ti_mu holder in the tag. A recycled
			// convertView reuses that holder and skips findViewById.
			if (convertView == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.tiku_listview_item_my_ti_ji, null);
				viewHolder = new ViewHolder();
				viewHolder.ti_mu = (TextView) view.findViewById(R.id.ti_mu);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.ti_mu.setText(text);
			return view;
		}

		class ViewHolder {
			TextView ti_mu;
		}
	}

}
