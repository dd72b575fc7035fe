/*
 * Chat screen with the assistant. The user's typed text is added to the list as a sent bubble, and
 * the reply from Server_TuLing is parsed and added as an incoming bubble. AndroidAnnotations
 * drives the screen: @ViewById fields are injected once setContentView runs, sendMsg runs on a
 * background thread, and updateList is posted back to the UI thread. Every message lives in the
 * adapter's list, which starts with one greeting and grows by add plus notifyDataSetChanged.
 * Long-pressing a row opens a context menu that copies its text to the clipboard.
 */
package com.zalvetix.jkt.ui.assistant;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.UserInfoCacher;
import com.zalvetix.jkt.javaBean.EAssistantMsgBean;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.parser.JSONParser_TuLing;
import com.zalvetix.jkt.sereverInteract.Server_TuLing;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 微车小E对话页面
 */
@EActivity
public class EassistantActivity extends Activity {

	@ViewById(R.id.aty_assistant_chat_input)
	EditText edt_input;
	@ViewById(R.id.aty_assistant_chat_list)
	ListView chatList;
	private AssistantChatListAdapter adapter;
	String str_content;
	private Server_TuLing tulingServer;
	private JSONParser_TuLing tulingParser;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistant_chat);
		res = getResources();
		init();
		// Must follow setContentView, since chatList is only injected once the layout is set.
		initListView();

	}

	/**
	 * 初始化服务器连接
	 */
	private void init() {
		tulingServer = new Server_TuLing(this);
		tulingParser = new JSONParser_TuLing();

	}

	/**
	 * 初始化listView
	 */
	private void initListView() {
		EAssistantMsgBean msgBean = new EAssistantMsgBean(false, res.getString(R.string.java_Eassistant_hello));
		ArrayList<EAssistantMsgBean> contents = new ArrayList<EAssistantMsgBean>();
		contents.add(msgBean);
		adapter = new AssistantChatListAdapter(this, contents, getUserImgPath());
		chatList.setAdapter(adapter);
		// Makes long-press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(chatList);

	}

	/**
	 * 获取用户头像路径
	 */
	private String getUserImgPath() {
		User user = UserInfoCacher.getFromLoacle();
		// Returns null when no user is cached; the adapter then loads its avatar with a null path.
		return user != null ?user.getHeadimg_netpath():null;
		
	}

	/**
	 * 发送消息
	 */
	public void clk_send(View v) {
		// 获取输入框文字
		str_content = "" + edt_input.getText().toString().trim();

		if (str_content.isEmpty())// 输入框为空
			Toast.makeText(this, res.getString(R.string.java_Eassistant_noInput), Toast.LENGTH_SHORT).show();
		else// 输入框有输入
		{
			try {
				// 插入发送消息
				this.addContentToList(new EAssistantMsgBean(true, str_content));
				edt_input.setText("");

				sendMsg(str_content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 更新list
	 */
	public void addContentToList(EAssistantMsgBean bean) {
		this.adapter.getData().add(bean);
		this.adapter.notifyDataSetChanged();

	}

	/**
	 * 发送文本消息
	 */
	@Background
	public void sendMsg(String msg) {

		// A blocking request, which is fine here because @Background keeps it off the UI thread.
		String json = tulingServer.chatWhithText(msg);
		int code = tulingParser.getCode(json);
		switch (code) {
		case 100000: {// 文本数据
			String content = tulingParser.getText(json);
			updateList(content);
			break;
		}
		
		// These codes add no reply to the list.
		case 302000:
		case 305000:
		case 308000:
			break;
		case 200000: {// 链接文本
			String content = tulingParser.getText(json);
			// The URL is appended straight after the text with no separator.
			content += tulingParser.getUrl(json);
			updateList(content);
			break;
		}
			

		// ///////////出错状态
		case 40005:
			updateList(res.getString(R.string.java_Eassistant_serverDonNotkown));
			break;
		case 40004:
			updateList(res.getString(R.string.java_Eassistant_serverTired));
			break;
		case 40006:
			updateList(res.getString(R.string.java_Eassistant_serverUpdate));
			break;
		// -1 is reported to the user as a network error.
		case -1:
			updateList(res.getString(R.string.java_Eassistant_netError));
			break;
		default:
			// Unknown codes fall back to the reply's text field. If parsing throws, the error is
			// printed and no bubble is added.
			try {
				String content2 = tulingParser.getText(json);
				updateList(content2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/** 上下文菜单 **/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		menu.setHeaderTitle(res.getString(R.string.common_notify));
		inflater.inflate(R.menu.aty_xiaoe_chat_contextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The long-pressed row's position is used directly as the index into the adapter's list.
		int index = menuInfo.position;

		switch (item.getItemId()) {
		case R.id.aty_xiaoe_chat:// 文字复制
			String text = adapter.getData().get(index).getContent();
			copyToClipboard(text);
			// Only the toast text is shortened, for example "hello world" becomes "hello w...";
			// the full text is what was copied.
			if (text.length() >= 7)
				text = text.substring(0, 7) + "...";
			Toast.makeText(this, "copy  " + text, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	private void copyToClipboard(String text) {
		ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData textCd = ClipData.newPlainText("content", text);
		c.setPrimaryClip(textCd);

	}

	/**
	 * 更新聊天列表
	 */
	@UiThread
	public void updateList(String content) {
		// @UiThread is needed because the adapter's list and notifyDataSetChanged must only be
		// touched from the UI thread, while sendMsg calls this from a background thread.
		adapter.getData().add(new EAssistantMsgBean(false, content));
		adapter.notifyDataSetChanged();

	}
}
