/*
 * Runs a one-to-one chat screen on the JMessage IM client, with text, emoji, voice and image
 * messages, plus a bottom panel for emoji, extra actions and voice recording. onCreate looks up
 * the views, installs the static handler for incoming messages, then calls init, which opens the
 * conversation from the "ID" intent extra. init also shows the last 20 stored messages and wires
 * the list, keyboard, network and recorder listeners. Every outgoing message is shown at once
 * through updateList_add. Its send callback later swaps in the stored copy of the message so the
 * row shows its final status. The adapter's list is the shared display state; oldContents and
 * lastLoadNum track how far back "load more" has paged.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.zalvetix.jkt.BroadcastReceivers.NetworkReceiver;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.FileCacheHelper;
import com.zalvetix.jkt.cache.UserInfoCacher;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.IMDB;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.myView.CustomVoiceSend;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.baseInterface.NetWorkChange;
import com.zalvetix.jkt.ui.orderExam.OrderRecordActivity_;
import com.zalvetix.jkt.ui.personalCenter.UserInfoActivity_;
import com.zalvetix.jkt.ui.selectTeacher.TeacherInfoActivity_;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * Implements NetWorkChange so NetworkReceiver can toggle the offline banner; it is registered in
 * init and unregistered in onDestroy.
 */
@EActivity
public class ChatActivity extends Activity implements NetWorkChange {
	/**
	 * Holds the rows on screen; the add, remove, status and paging paths all read its data, change
	 * it and hand it back with setData.
	 */
	private ChatListAdapter adapter;
	/**
	 * oldContents starts as the whole stored history and is cut from the end as pages load;
	 * tempContents is the batch being prepended; contents mirrors the adapter's data.
	 */
	private List<Message> contents, oldContents, tempContents;

	private TextView tv_header_loadMore, tv_header_loadIng;
	private ListView lst_chat;// 消息list

	private String chatID, chatName;// 聊天对象名字和id

	/**
	 * Zero means nothing earlier is left, so loadMore returns false at once; it is reset to zero
	 * when all messages are deleted.
	 */
	private int lastLoadNum;// 最后一次load更多消息到list的数量

	/**
	 * Root layout whose height, compared with the window's, is how keyboardLis decides whether the
	 * soft keyboard is up.
	 */
	private View rootView;

	@ViewById
	ImageButton aty_chat_sendvoice, aty_chat_jianpan;// 录制语音转换按钮
	@ViewById
	TextView aty_chat_sendmsg; // 发送文本
	private IMDB imDb;

	/**
	 * Filled as a side effect of getFromImgPath and later passed to the coach info page when the
	 * left avatar is tapped.
	 */
	private String leftImg_url;// 对方头像
	private Resources res;

	private EditText edt_input;// 输入框
	private TextView tv_showNetWork;// 无网络提示块

	private String str_content;// 输入框内容
	@ViewById
	ViewPager lay_chat_face_viewpager;
	@ViewById
	LinearLayout lay_chat_face_dots_container, aty_chat_layout_face;
	@ViewById
	RelativeLayout aty_chat_layout_voice;
	@ViewById
	GridView aty_chat_layout_add;// 砖头点击层list
	@ViewById
	CustomVoiceSend aty_chat_layout_voice_send;// 录音按钮
	@ViewById
	TextView aty_chat_layout_voice_title;// 录音时提示
	@ViewById
	Chronometer aty_chat_layout_voice_time;// 录音计时
	@ViewById
	ImageView aty_chat_layout_voice_left;

	@ViewById
	ImageView aty_chat_layout_voice_right;// 录音波纹

	/**
	 * One map per action cell, with "ImagePath" and "Content" keys; the list order must match
	 * ADD_PICTURE and ADD_CAR.
	 */
	private List<HashMap<String, Object>> layoutAddListItem;// 下的layout_add内容

	Chronometer chronometer;

	private Conversation conversation;
	/**
	 * Created in init with room for two streams; the send-success sound loaded there is played by
	 * myBasicCallback.
	 */
	private SoundPool soundPool;// 播放声音（文字发送声音）
	/**
	 * Key 1 maps to the SoundPool id of the send-success sound.
	 */
	private SparseIntArray SoundMap;// 播放声音（文字发送声音）
	/**
	 * A new recorder is made on each press and released on each release, so it is only valid while
	 * recording.
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * Set on each press to the cache folder path plus the current time in milliseconds, then read
	 * again on release to send that file.
	 */
	private String voiceFileName = "";// VOICE文件名
	private String pictureFileName = "";// 图片文件名
	private boolean isKeyBoardClosing = false;//键盘动画中不显示输入板

	/**
	 * 自定义表情
	 */
	private int columns = 6;
	/**
	 * With six columns, each page holds columns * rows - 1 = 23 faces; the last cell is the delete
	 * icon.
	 */
	private int rows = 4;
	// 装载每页表情gridview
	private List<View> views = new ArrayList<View>();
	// 表情、add、录音三个布局
	private ViewGroup[] viewGroups = new ViewGroup[3];
	/**
	 * Face file names from the assets folder "face/png", without the delete icon, which is added
	 * to each page instead.
	 */
	private List<String> staticFacesList;

	// 底部布局类型
	private final int TYPE_FACE = 0;
	/**
	 * These indexes address viewGroups; showMessageLayout(-1) matches none of them, so it hides
	 * all three panels.
	 */
	private final int TYPE_ADD = 1;
	private final int TYPE_VOICE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before findView and init, since both read views from it.
		setContentView(R.layout.activity_chat);
		res = getResources();
		findView();

		// The handler is installed before init so an incoming message can be routed as soon as the
		// screen exists.
		handMsg();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		String path = getFromImgPath(chatID);
		// Runs on every return to the screen, so an avatar that changed elsewhere is picked up
		// without rebuilding the list.
		if (!TextUtils.isEmpty(path) && !path.equals(adapter.getLeftImgPath())) {
			adapter.setLeftImgPath(path);
			adapter.notifyDataSetChanged();
		}
	}

	/** handler机制 */
	private void handMsg() {
		// The only case handled is what == 1, which appends msg.obj as a Message when it comes from
		// this chat's peer and clears the conversation's unread count.
		mHandler = new myHandler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// msg.obj must be a Message; messages from any other sender are dropped, so a chat
				// with a different user never shows them.
				switch (msg.what) {
				case 1:
					Message m = (Message)msg.obj;
					if (!chatID.equals(m.getFromID())) break;
					updateList_add(m);
					Conversation con = JMessageClient.getSingleConversation(chatID);
					if (con != null) con.resetUnreadCount();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Static, so code outside this activity can post incoming messages to it; onDestroy sets it to
	 * null, so senders must check it first.
	 */
	public static Handler mHandler;
	/**
	 * Grid positions of the two action cells, in the order initAddLayout builds them.
	 */
	private final int ADD_PICTURE = 0;
	private final int ADD_CAR = 1;

	public void sendTextByJPush(final Message msg) {
		// One callback per message, which it looks up again once the result arrives.
		myBasicCallback callBack = new myBasicCallback();
		callBack.setMsg(msg);
		msg.setOnSendCompleteCallback(callBack);
		// The callback is attached before the send so the result of this exact message reaches it.
		JMessageClient.sendMessage(msg);
	}

	private void updateMessageStatus(Message msg) {// 原消息状态改变
		// Matches by id across the whole list, so every row with that id is replaced by the
		// updated message.
		int id = msg.getId();
		List<Message> contents = adapter.getData();
		if (contents != null) {
			int i = 0;
			for (Message m : contents) {
				if (id == m.getId()) {
					contents.set(i, msg);
				}
				i++;
			}
			adapter.setData(contents);
			adapter.notifyDataSetChanged();// 使新添加生效
			// The count is passed because setSelectedPosition subtracts one; with 5 rows it calls
			// setSelection(4).
			setSelectedPosition(lst_chat, contents.size());
		}
	}

	public void updateList_add(Message msg) {
		List<Message> contents = adapter.getData();
		// The first message of an empty chat creates the list; a null msg only refreshes and
		// scrolls.
		if (contents == null) contents = new ArrayList<Message>();

		if (msg != null) contents.add(msg);

		adapter.setData(contents);
		adapter.notifyDataSetChanged();// 使新添加生效
		setSelectedPosition(lst_chat, contents.size());
	}

	private void updateList_remove(int position) {// list删除(index1开始)
		// The position comes from the ListView, where the header row is position 0, so position 3
		// is data index 2; the delete-all path passes -1, giving -2.
		int i = position - 1;
		Conversation conversation = JMessageClient.getSingleConversation(chatID);
		if (i < 0) {//删除全部
			// If no stored conversation exists nothing is deleted, and the rows stay on screen.
			if (conversation != null) {
				conversation.deleteAllMessage();
				adapter.setData(null);
				// Nothing older is left to page in once the conversation is emptied.
				lastLoadNum = 0;// 没有更早的消息
				adapter.notifyDataSetChanged();
			}
		} else {//删除单个
			List<Message> contents = adapter.getData();// 之前的数据
			int contentID = contents.get(i).getId();
			if (conversation != null) {
				conversation.deleteMessage(contentID);
				contents.remove(i);
				adapter.setData(contents);
				adapter.notifyDataSetChanged();// 使新添加生效
				setSelectedPosition(lst_chat, i);
			}
		}
		// Keeps the field in step with the adapter, since keyboardLis and loadMore read it.
		this.contents = adapter.getData();
	}

	/** 定位到指定位置 */
	private void setSelectedPosition(ListView list, int position) {
		// Exceptions from setSelection are only logged, so a bad position never stops the caller.
		if (null != list) {
			int i = position - 1;
			try {
				list.setSelection(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void init() {
		// 初始化表情+add+录音布局
		viewGroups[TYPE_FACE] = aty_chat_layout_face;
		// viewGroups must be filled first, since showMessageLayout and hasLayoutIsShow index it
		// and the face pages are built next.
		viewGroups[TYPE_ADD] = aty_chat_layout_add;
		viewGroups[TYPE_VOICE] = aty_chat_layout_voice;

		// 以上必须第一时间自定义表情加载
		initStaticFaces();
		// 初始化会话
		initConversation();
		// 初始化+加载聊天音效
		soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
		// Requires initConversation to have run already, since setAdapter reads chatID to load
		// history and the avatar path.
		SoundMap = new SparseIntArray();
		SoundMap.put(1, soundPool.load(this, R.raw.aty_chat_sendsuccess, 1));
		// header_view
		setHeaderView(lst_chat);
		// 初始化adapter设置adapter短按，长按listener
		setAdapter(lst_chat);
		// 侦听键盘弹出listener
		keyboardLis();
		// 网络监测
		NetworkReceiver.addNetWorkChange(this);
		if (!HomeActivity.netIsWork) tv_showNetWork.setVisibility(View.VISIBLE);
		// 录音+砖头点击功能实现
		initAddLayout();
		aty_chat_layout_voice_send.setVoiceCallBackListener(voiceCallBackListener);
	}

	/** 实现键盘是否弹出监听 */
	private void keyboardLis() {
		// 键盘弹出监听
		ViewTreeObserver ob = rootView.getViewTreeObserver();
		// Runs on every layout pass, not just on keyboard changes, so the list is scrolled to the
		// last row each time the keyboard is seen open.
		if (ob != null) {
			ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// A gap over 100 px between the window and the root view is taken as an open
					// keyboard; smaller gaps count as closed and clear the closing flag.
					if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
						keyBoardOpen();
						contents = adapter.getData();
						if (contents != null) lst_chat.setSelection(contents.size() - 1);
					} else {
						keyBoardClose();
					}
				}
			});
		}
	}

	/**
	 * Expects an "ID" extra and a friend row for that id; a non-empty friend mark takes the place
	 * of the coach name in the title.
	 */
	private void initConversation() {
		imDb = new IMDB(this);
		Bundle bundle = getIntent().getExtras();
		chatID = bundle.getString("ID");
		Friend f = imDb.getFriendFromDbById(chatID);
		String name = f.getCoachName();
		if (!f.getFriendMark().isEmpty()) name = f.getFriendMark();
		chatName = name;
		((CustomTopBar)findViewById(R.id.aty_chat_topBar)).setActivity(this).setTitle(chatName);
		JMessageClient.enterSingleConversaion(chatID);
		// This object is what myBasicCallback asks to reread a message after its send result comes
		// back.
		conversation = Conversation.createConversation(ConversationType.single, chatID);
	}

	/**
	 * Returns null when the database is not open, when the query throws, or when the friend has no
	 * image.
	 */
	private String getFromImgPath(String id) {
		leftImg_url = null;
		if (DBmamager.IMDb != null) {
			try {
				Friend f = DBmamager.IMDb.findFirst(Selector.from(Friend.class).where(WhereBuilder.b("friendID", "=", id)));
				leftImg_url = f.getCoachImg();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return leftImg_url;
	}

	private String getUserImgPath() {
		User user = UserInfoCacher.getFromLoacle();
		return (user != null) ? user.getHeadimg_netpath() : null;
	}

	/**
	 * Shows at most the newest 20 messages: with 45 stored, indices 25 to 44 go on screen and
	 * lastLoadNum becomes 20.
	 */
	private void setAdapter(ListView list) {
		contents = new ArrayList<Message>();
		oldContents = getMessage();//一共多少条消息
		if (oldContents != null) {
			if (oldContents.size() >= 20) {
				contents.addAll(oldContents.subList(oldContents.size() - 20, oldContents.size()));
			} else {
				contents.addAll(oldContents);
			}
			lastLoadNum = contents.size();
		}
		adapter = new ChatListAdapter(this, contents, getFromImgPath(chatID), getUserImgPath());
		setAdapterClickLis(adapter);
		lst_chat.setAdapter(adapter);
		if (contents != null) lst_chat.setSelection(contents.size() - 1);// 第一次调用始终最后一个
		// 注册菜单监听(item长按)
		registerForContextMenu(lst_chat);
	}

	/** adapter点击事件listener */
	private void setAdapterClickLis(ChatListAdapter adapter) {
		// Right avatar is the local user and opens their profile; left avatar is the chat peer and
		// opens the coach page.
		adapter.setImgClickListener(new ChatListAdapter.ImgClickListener() {
			@Override
			public void rightImgClick(View imgView) {
				Intent intent = new Intent(ChatActivity.this, UserInfoActivity_.class);
				intent.putExtra("name", HomeActivity.USER_NAME);
				intent.putExtra("password", HomeActivity.USER_PASSWORD);
				startActivity(intent);// 查看个人信息
				Anim_BetweenActivity.leftOut_rightIn(ChatActivity.this);
			}

			@Override
			public void leftImgClick(View imgView) {
				Intent intent = new Intent(ChatActivity.this, TeacherInfoActivity_.class);
				// Only the id and avatar are real; every other field holds the loading string, and
				// "just_ID" tells the target page to fetch the rest by id.
				intent.putExtra("teacher", new TeacherBean(res.getString(R.string.common_loading), chatID, res.getString(R.string.common_loading), res.getString(R.string.common_loading), res.getString(R.string.common_loading), res.getString(R.string.common_loading), leftImg_url, res.getString(R.string.common_loading)));
				intent.putExtra("just_ID", true);
				startActivity(intent);// 教练信息页
				Anim_BetweenActivity.leftOut_rightIn(ChatActivity.this);
			}
		});
	}

	/** reslist添加header */
	private void setHeaderView(ListView list) {
		// The header is added before setAdapter is called, as older ListView versions require.
		View view = LayoutInflater.from(this).inflate(R.layout.aty_chat_list_header, list, false);
		tv_header_loadMore = (TextView)view.findViewById(R.id.aty_chat_list_header_loadmore);
		tv_header_loadIng = (TextView)view.findViewById(R.id.aty_chat_list_header_loading);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading label is shown and hidden within one click, because loadMore runs on
				// the same thread.
				if (tv_header_loadMore.isShown()) {
					tv_header_loadIng.setVisibility(View.VISIBLE);
					tv_header_loadMore.setVisibility(View.GONE);
					if (!loadMore()) {
						tv_header_loadMore.setText(res.getString(R.string.java_chatActivity_nomore));
					}
					tv_header_loadIng.setVisibility(View.GONE);
					tv_header_loadMore.setVisibility(View.VISIBLE);
				}
			}
		});
		list.addHeaderView(view);
	}

	/**
	 * Drops the lastLoadNum newest entries from oldContents, then takes up to 20 from its new end.
	 * With 45 messages: 20 shown, then 5 to 24, then 0 to 4, then a fourth click empties it and
	 * returns false.
	 */
	private boolean loadMore() {
		if (adapter != null) {
			contents = adapter.getData();
			if (oldContents == null || lastLoadNum == 0) return false;
			for (int i = 0; i < lastLoadNum; i++) {
				oldContents.remove(oldContents.size() - 1);
			}
			if (oldContents.size() >= 20) {
				tempContents = oldContents.subList(oldContents.size() - 20, oldContents.size());
			} else {
				tempContents = oldContents;
			}
			if (tempContents == null || tempContents.isEmpty()) {
				lastLoadNum = 0;
				return false;
			}
			lastLoadNum = tempContents.size();
			// Prepends the batch; setSelectionFromTop then puts list position lastLoadNum at the
			// top, so the view stays near where the new rows meet the old ones.
			contents.addAll(0, tempContents);
			adapter.setData(contents);
			adapter.notifyDataSetChanged();// 使新添加生效
			lst_chat.setSelectionFromTop(lastLoadNum, 0);
			return true;
		}
		return false;
	}

	private List<Message> getMessage() {
		Conversation conversation = JMessageClient.getSingleConversation(chatID);
		// No stored conversation yields an empty list, so setAdapter starts with no rows and
		// lastLoadNum 0.
		return (conversation == null) ? new ArrayList<Message>() : conversation.getAllMessage();
	}

	private void findView() {
		rootView = findViewById(R.id.aty_chat_root);
		lst_chat = (ListView)findViewById(R.id.aty_chat_list);
		edt_input = (EditText)findViewById(R.id.aty_chat_input);
		tv_showNetWork = (TextView)findViewById(R.id.aty_chat_tv_netError);// 无网络
	}

	/** 特殊点击操作处理函数 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		menu.setHeaderTitle(R.string.common_notify);
		inflater.inflate(R.menu.aty_chat_contextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// A ListView position, so the header offsets it by one; below, index - 1 is the data
		// index.
		final int index = menuInfo.position;
		switch (item.getItemId()) {
		case R.id.aty_chat_copymsg:
			// Only a text row has something to copy.
			if (!(adapter.getData().get(index - 1).getContent() instanceof TextContent)) break;
			// The toast preview keeps the first 7 characters: "hello world" shows as "copy  hello
			// w...".
			TextContent text = (TextContent)adapter.getData().get(index - 1).getContent();
			String str = text.getText();
			copyToClipboard(str);
			if (str.length() > 7) str = str.substring(0, 7) + "...";
			Toast.makeText(this, "copy  " + str, Toast.LENGTH_SHORT).show();
			break;
		// deleteMsg passes the position through unchanged; updateList_remove does the minus-one.
		case R.id.aty_chat_deletemsg:
			deleteMsg(index);
			break;
		case R.id.aty_chat_deleteAllmsg:
			deleteMsg(-1);
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void deleteMsg(final int position) {
		// The dialog cannot be dismissed by tapping outside; only the positive button deletes, and
		// Cancel does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.common_notify)).setMessage(res.getString(R.string.java_chatActivity_deleteInfo)).setPositiveButton(res.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateList_remove(position);
			}
		}).setNegativeButton(res.getString(R.string.common_cancel), null).setCancelable(false).create().show();
	}

	/** 复制到剪贴板 */
	private void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("content", text);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public void netWorkConn() {
		tv_showNetWork.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError() {
		tv_showNetWork.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Leaves the JMessage conversation and network listener, and clears the static handler, so
		// later posts cannot reach this finished activity.
		JMessageClient.exitConversaion();
		NetworkReceiver.removeNetWorkChange(this);
		mHandler = null;
		super.onDestroy();
	}

	@TextChange(R.id.aty_chat_input)
	public void inputChangeListener(CharSequence charSequence) {
		// Empty input shows the voice button, otherwise the send button; the keyboard button is
		// hidden either way.
		if (charSequence.toString().isEmpty()) {
			aty_chat_sendvoice.setVisibility(View.VISIBLE);
			aty_chat_sendmsg.setVisibility(View.GONE);
			aty_chat_jianpan.setVisibility(View.GONE);
		} else {
			aty_chat_sendmsg.setVisibility(View.VISIBLE);
			aty_chat_sendvoice.setVisibility(View.GONE);
			aty_chat_jianpan.setVisibility(View.GONE);
		}
	}

	private void initAddLayout() {
		// Order decides grid position: picture first (ADD_PICTURE), test-drive record second
		// (ADD_CAR).
		String[] contents = { res.getString(R.string.java_chatActivity_pic), res.getString(R.string.java_chatActivity_car) };
		int[] paths = { R.drawable.chat_add_picture, R.drawable.chat_add_car };
		layoutAddListItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < contents.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("ImagePath", paths[i]);
			hashMap.put("Content", contents[i]);
			layoutAddListItem.add(hashMap);
		}
		ChatAddLayoutAdapter adapter = new ChatAddLayoutAdapter(this, layoutAddListItem);
		aty_chat_layout_add.setAdapter(adapter);

		// 点击事件
		addLayoutClick();
	}

	public void clk_send(View v) {
		// Whitespace-only input counts as empty and is not sent.
		str_content = "" + edt_input.getText().toString().trim();
		if (str_content.isEmpty()) {
			Toast.makeText(this, res.getString(R.string.java_chatActivity_noInput), Toast.LENGTH_SHORT).show();
		} else {
			try {
				Message msg = JMessageClient.createSingleTextMessage(chatID, str_content);
				// The row is added before the server replies; myBasicCallback later replaces it
				// with the updated copy.
				sendTextByJPush(msg);
				updateList_add(msg);
				edt_input.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			aty_chat_jianpan.setVisibility(View.GONE);
			aty_chat_sendvoice.setVisibility(View.VISIBLE);
			aty_chat_sendmsg.setVisibility(View.GONE);
		}
	}

	// 表情按钮
	public void feelingClick(View view) {
		// 隐藏录音布局
		aty_chat_sendvoice.setVisibility(View.VISIBLE);
		aty_chat_jianpan.setVisibility(View.GONE);
		// 初始化
		if (viewGroups[TYPE_FACE].isShown()) showMessageLayout(-1);
		else showMessageLayout(TYPE_FACE);

		// Sets isKeyBoardClosing so that layout passes during the hide don't have keyBoardOpen
		// hide the panel just shown.
		closeKeyBoard();
	}

	// 加号
	public void addClick(View view) {
		aty_chat_sendvoice.setVisibility(View.VISIBLE);
		aty_chat_jianpan.setVisibility(View.GONE);
		// 初始化
		if (viewGroups[TYPE_ADD].isShown()) showMessageLayout(-1);
		else showMessageLayout(TYPE_ADD);
		// Same toggle as the emoji button: tapping while the panel is open hides every panel.
		closeKeyBoard();
	}

	// 文字转语音 按钮
	public void voiceClick(View view) {
		aty_chat_jianpan.setVisibility(View.VISIBLE);
		aty_chat_sendmsg.setVisibility(View.GONE);
		aty_chat_sendvoice.setVisibility(View.GONE);
		// Unlike the face and add buttons, this always opens the voice panel and never toggles it.
		showMessageLayout(TYPE_VOICE);
		closeKeyBoard();
	}

	// 键盘 按钮
	public void jianpanClick(View view) {
		closeKeyBoard();
		aty_chat_jianpan.setVisibility(View.GONE);
		aty_chat_sendmsg.setVisibility(View.GONE);
		aty_chat_sendvoice.setVisibility(View.VISIBLE);
		showMessageLayout(-1);
	}

	// 录音执行和结束操作
	CustomVoiceSend.VoiceCallBackListener voiceCallBackListener = new CustomVoiceSend.VoiceCallBackListener() {
		// 点击时执行操作
		@Override
		public void pressListener() {
			// Recording starts on press; the file and timer are set up in initializeAudio.
			initializeAudio();// 开启音频
		}

		@Override
		public void releaseListener(boolean isInside) {
			// 重置点击事件title
			aty_chat_layout_voice_title.setText(R.string.java_chatActivity_speak);
			// A message is sent only when the finger is lifted inside the button. The recorder and
			// the chronometer are stopped either way.
			try {
				// MediaRecorder.stop throws a RuntimeException when no audio has been captured
				// yet, such as after a very short press, so that case is logged and release still
				// runs.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			// Lifting the finger outside the button cancels: the recorder is stopped but nothing
			// is sent.
			if (isInside) {
				File file = new File(voiceFileName);
				// Whole seconds since the timer base, rounded down: 5300 ms gives 5, and a press
				// under a second gives 0.
				long voiceTime = (SystemClock.elapsedRealtime() - aty_chat_layout_voice_time.getBase()) / 1000;
				try {
					Message message = JMessageClient.createSingleVoiceMessage(chatID, file, (int)voiceTime);
					sendTextByJPush(message);
					updateList_add(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			aty_chat_layout_voice_time.stop();
			aty_chat_layout_voice_time.setBase(SystemClock.elapsedRealtime());
		}

		@Override
		public void insideListener() {
			aty_chat_layout_voice_title.setText(R.string.java_chatActivity_Send);
		}

		// 手指移出按钮
		@Override
		public void outsideListener() {
			aty_chat_layout_voice_title.setText(R.string.java_chatActivity_cancleSend);
		}
	};

	/** 初始化MediaRecorder信息 */
	private void initializeAudio() {
		// The calls below follow MediaRecorder's required order: source, output format, encoder,
		// output file, then prepare and start.
		mediaRecorder = new MediaRecorder();
		// 设置录音音频的源为麦克风
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置录制文件的输出格式
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 设置音频的编码格式
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置保存路径
		voiceFileName = FileCacheHelper.getAutoDeleteVoiceCacheDir(this) + new Date().getTime();// 设置暂存文件未VOICE文件夹下
		// The file name is the cache folder path plus the time in milliseconds, so each recording
		// writes a new file.
		mediaRecorder.setOutputFile(voiceFileName);
		try {
			// 准备、开始
			mediaRecorder.prepare();
			// The chronometer starts only when recording starts; if prepare or start fails,
			// releaseListener still runs and reads a stale base.
			mediaRecorder.start();
			// 计时
			aty_chat_layout_voice_time.setBase(SystemClock.elapsedRealtime());
			aty_chat_layout_voice_time.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 初始化ViewPager数据（每个关联一个gridview）
	private void InitViewPager() {
		// Needs staticFacesList already filled; adds one page and one page dot per page.
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			// Each dot is sized at 16 by 16 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			lay_chat_face_dots_container.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		lay_chat_face_viewpager.setAdapter(mVpAdapter);

		// 设置第一个class为selected
		lay_chat_face_dots_container.getChildAt(0).setSelected(true);
	}

	// viewpager加载每个单元gridview对象(关联实际数据、关键onitemlistener)
	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// A fresh grid per page, inflated without a parent.
		GridView gridview = (GridView)inflater.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);// 表情布局
		List<String> subList = new ArrayList<String>();
		// Page p takes faces p*23 up to (p+1)*23, capped at the list size: with 50 faces, page 2
		// gets indices 46 to 49.
		subList.addAll(staticFacesList.subList(position * (columns * rows - 1), (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));
		// 删除icon
		subList.add("emotion_del_normal.png");
		// The delete icon always goes last, so a full page fills the 6 by 4 grid exactly.
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);

		// 点击表情插入输入框，点击删除图标则删除
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The name comes from the cell's second child, a TextView; a name containing
					// "emotion_del_normal" means delete, anything else inserts a face.
					String png = ((TextView)((LinearLayout)view).getChildAt(1)).getText().toString();
					if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
						insert(getFace(png));
					} else {
						delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return gridview;
	}

	// 转化自定义标签为图片
	@SuppressWarnings("deprecation")
	private SpannableStringBuilder getFace(String png) {
		// The text stays as "#[name]#" while an ImageSpan over the whole tag draws the image, so
		// the sent text carries the tag.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			// If the asset can't be opened, the exception is logged and the builder may hold the
			// tag without an image.
			String tempText = "#[" + png + "]#";
			sb.append(tempText);
			sb.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(getAssets().open(png))), sb.length() - tempText.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	// 向输入框里添加表情
	private void insert(CharSequence text) {
		// Any selected text is replaced, then the face goes in at the cursor.
		int iCursorStart = Selection.getSelectionStart(edt_input.getText());
		int iCursorEnd = Selection.getSelectionEnd(edt_input.getText());
		if (iCursorStart != iCursorEnd) edt_input.getText().replace(iCursorStart, iCursorEnd, "");
		int iCursor = Selection.getSelectionEnd(edt_input.getText());
		edt_input.getText().insert(iCursor, text);
	}

	// 删除图标执行事件
	private void delete() {
		// Empty input or a cursor at 0 deletes nothing; a selection is removed as a whole.
		if (edt_input.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(edt_input.getText());
			int iCursorStart = Selection.getSelectionStart(edt_input.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					if (isDeletePng(iCursorEnd)) {
						// Only the sample tag's length, 29 characters, is used, since every face
						// tag has three digits and the same length.
						String st = "#[face/png/f_static_000.png]#";
						edt_input.getText().delete(iCursorEnd - st.length(), iCursorEnd);
					} else {
						edt_input.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					edt_input.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}

	// 是否删除的是表情
	private boolean isDeletePng(int cursor) {
		// Takes the 29 characters before the cursor and checks them against the three-digit face
		// tag pattern; fewer than 29 means no face.
		String st = "#[face/png/f_static_000.png]#";
		String content = edt_input.getText().toString().substring(0, cursor);
		if (content.length() >= st.length()) {
			String checkStr = content.substring(content.length() - st.length(), content.length());
			String regex = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			return m.matches();
		}
		return false;
	}

	// 底部小圆点
	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView)layout.findViewById(R.id.face_dot);
		// The dot's id is its page index, and PageChange finds dots by that same index.
		iv.setId(position);
		return iv;
	}

	// 初始化表情内容后计算pagerCount数量，动态生成相应子控件
	private int getPagerCount() {
		// Ceiling of faces / 23: 46 faces give 2 pages, 50 give 3.
		return staticFacesList.size() % (columns * rows - 1) == 0 ? staticFacesList.size() / (columns * rows - 1) : staticFacesList.size() / (columns * rows - 1) + 1;
	}

	// 初始化表情view
	private void initStaticFaces() {
		// If the asset listing throws, the list stays empty or partial and setup goes on with it.
		try {
			staticFacesList = new ArrayList<String>();
			// The asset list can include the delete icon, which is removed below so it is not
			// shown as a face.
			String[] faces = getAssets().list("face/png");
			// 将Assets中的表情名称转为字符串一一添加进staticFacesList
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			// 去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 添加ViewPager页面事件监听器
		lay_chat_face_viewpager.addOnPageChangeListener(new PageChange());
		// Pages are built only after the list is final, since page count and contents depend on
		// it.
		InitViewPager();
	}

	// 关闭键盘
	private void closeKeyBoard() {
		// Set before hiding so the next layout passes know the keyboard is going away.
		isKeyBoardClosing = true;
		try {
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view getCurrentFocus returns null; the exception is caught and the
			// flag stays set.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// add砖头点击事件
	private void addLayoutClick() {
		// Positions match the order built in initAddLayout.
		aty_chat_layout_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case ADD_PICTURE:// 图片
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 1 is what onActivityResult checks for the picked image.
					startActivityForResult(intent, 1);
					break;
				case ADD_CAR:// 试车单
					startActivity(new Intent(ChatActivity.this, OrderRecordActivity_.class));
					Anim_BetweenActivity.leftOut_rightIn(ChatActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resolves the picked image to a file path through the MediaStore data column, then sends
		// it like other messages.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Only the first row of the cursor is read.
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			pictureFileName = cursor.getString(columnIndex);
			cursor.close();
			File file = new File(pictureFileName);
			try {
				Message message = JMessageClient.createSingleImageMessage(chatID, file);
				sendTextByJPush(message);
				updateList_add(message);
			} catch (FileNotFoundException e) {
			}
		}
	}

	// 表情、砖头、语音三个布局是否有已经显示的
	private boolean hasLayoutIsShow() {
		for (int i = 0; i < viewGroups.length; i++) {
			// isShown also needs every parent to be visible, not just the panel.
			if (viewGroups[i].isShown()) return true;
		}
		return false;
	}

	// layoutType: 表情，砖头，语音 三个类型
	private void showMessageLayout(int layoutType) {
		// Shows at most one panel: the one matching layoutType, or none for -1 or any value that
		// is not an index.
		for (int i = 0; i < viewGroups.length; i++) {
			if (layoutType == i) viewGroups[i].setVisibility(View.VISIBLE);
			else viewGroups[i].setVisibility(View.GONE);
		}
	}

	// 键盘开启时隐藏所有layout（还要判断键盘是否出现。解决键盘出现-砖头点击-取消砖头-软键盘变空白现象）
	public void keyBoardOpen() {
		// Panels are hidden only when the keyboard really opens, not during a hide that
		// closeKeyBoard started.
		if (!isKeyBoardClosing) showMessageLayout(-1);
	}

	/**
	 * Called on every layout pass with no keyboard, which clears the flag once the hide is done.
	 */
	public void keyBoardClose() {
		isKeyBoardClosing = false;
	}

	// 返回键先隐藏底部显示的布局，没有显示的布局时才关闭页面
	@Override
	public void onBackPressed() {
		// Back first closes any open panel and leaves the page only when none is showing.
		if (hasLayoutIsShow()) {
			showMessageLayout(-1);
		} else {
			finish();
			Anim_BetweenActivity.leftIn_rightOut(this);
		}
	}

	/** 表情页改变的监听器 */
	class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Clears every dot, then selects the one at the page index, so exactly one stays
			// selected.
			for (int i = 0; i < lay_chat_face_dots_container.getChildCount(); i++) {
				lay_chat_face_dots_container.getChildAt(i).setSelected(false);
			}
			lay_chat_face_dots_container.getChildAt(position).setSelected(true);
		}
	}

	/**
	 * Holds the message it was attached to so the result can be tied to the right row.
	 */
	class myBasicCallback extends BasicCallback {
		private Message msg;

		public void setMsg(Message msg) {
			this.msg = msg;
		}

		@Override
		public void gotResult(int responseCode, String responseMsg) {
			// Rereads the message by id from the conversation so the row gets the stored copy with
			// its new send status.
			msg = conversation.getMessage(msg.getId());
			updateMessageStatus(msg);
			if (responseCode == 0) {
				// Success plays the send sound once at full volume and normal speed; any other
				// code shows a toast with the code and message text.
				soundPool.play(SoundMap.get(1), 1, 1, 0, 0, 1);
			} else {
				Toast.makeText(ChatActivity.this, "ErrorCode：" + responseCode + "，Content：" + responseMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adds nothing to Handler; handMsg overrides handleMessage in an anonymous subclass.
	 */
	private static class myHandler extends Handler {
	}
}
