/*
 * Shows the user's private conversations: Friend rows with isShow = 1 from the IM database, each
 * given the latest message text and date from the JMessage client. When the view is created the
 * list is set up empty and getTeacher fetches the coach from the server in the background, saves
 * or updates that Friend row, and then calls updateList to reload. @EFragment makes
 * AndroidAnnotations generate MsgFragment_, which MSGCenter instantiates. Through it, getTeacher
 * runs off the UI thread and updateList runs on it. Row clicks open ChatActivity_ for that friend.
 * The context menu sets a note name or hides one or all conversations, and hiding clears the show
 * flag instead of deleting the row.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.IMDB;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_POST;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONObject;

/**
 * 私信
 */
@EFragment
public class MsgFragment extends Fragment {

    /**
     * Always cast to MSGCenter, so this fragment only works inside that activity.
     */
    private MSGCenter activity;
    private IMDB imDB;
    private IMmsgAdapter adapter;
    private LinearLayout layout;
    private Resources res;
    /**
     * Null until the first successful updateList, and null again if the database query fails. List
     * positions from clicks and the context menu index straight into it.
     */
    private List<Friend> friends = null;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MSGCenter) getActivity();
        res = activity.getResources();
    }

    @Override
    public void onStart() {
        super.onStart();
        // listView exists only after onCreateView, so this reloads from the database on each later
        // start.
        if (listView != null)
            updateList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_msgcenter_msg, container, false);
        // findView must run before init because setList uses listView. getTeacher comes last so
        // its later updateList finds the adapter in place.
        findView();
        init();
        getTeacher();
        return layout;
    }

    private void findView() {
        listView = (ListView) layout.findViewById(R.id.item_msgcenter_msg_list);
    }

    void init() {
        imDB = new IMDB(activity);
        setList(listView);
    }

    /**
     * Reloads only when logged in. The adapter receives the same list object that the listeners
     * index, so they stay consistent.
     */
    @UiThread
    void updateList() {
        if (HomeActivity.isLogin) {
            friends = getMsgFromDb();
            adapter.setData(friends);
            adapter.notifyDataSetChanged();
        }
    }

    private void setList(ListView list) {

        // The empty view is installed before the adapter, so the placeholder image shows while
        // friends is still null.
        setListDefaultView(listView);
        registerForContextMenu(list);
        adapter = new IMmsgAdapter(activity, friends);
        list.setAdapter(adapter);
        setListListener(listView);

    }

    /**
     * Uses DBmamager.IMDb rather than the imDB field. If one friend's conversation lookup fails,
     * that friend keeps its stored values and the rest are still updated. If the query itself
     * fails, the method returns null.
     */
    private List<Friend> getMsgFromDb() {

        try {
            List<Friend> friendsTemp = DBmamager.IMDb.findAll(Selector.from(
                    Friend.class).where("isShow", "=", "1"));

            // 更新msg
            for (Friend friend : friendsTemp) {
                try {
                    // The coach ID is the user name used to look up the JMessage single
                    // conversation.
                    friend.setLastMsg(getLastMsg(friend.getCoachID()));
                    friend.setLastReceiveDate(getLastMsgTime(friend.getCoachID()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i("friendsSize", friendsTemp.size() + "");
            return friendsTemp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example flow: the server returns coach X. If no Friend row has friendID X, a new row is
     * saved. Otherwise the existing row's id is copied onto the new object and only the two named
     * columns are updated, so other stored fields such as the note name are not overwritten.
     */
    @Background
    void getTeacher() {
        try {
            String json = ServerInteracter_POST.getCoachInfo(HomeActivity.USER_NAME);
            Log.i("json", json);

            // The raw response is first reduced by JSONParser_PHP.getData to the JSON object
            // holding the coach fields.
            json = JSONParser_PHP.getData(json);
            JSONObject jo = new JSONObject(json);

            String coachName = jo.getString("Coachname");
            String coachID = jo.getString("CoachID");
            String Imagepath = jo.getString("Imagepath");

            Friend friend = new Friend(coachID, "", coachName, Imagepath, "", "", true);

            Friend f = DBmamager.IMDb.findFirst(Selector.from(Friend.class).where("friendID", "=", coachID));

            if (DBmamager.IMDb != null && f == null)
                DBmamager.IMDb.save(friend);
            else if (DBmamager.IMDb != null) {
                friend.setId(f.getId());
                DBmamager.IMDb.update(friend, "friendName",
                        "fiendImg");
            }

            // Called from the background thread. The @UiThread annotation moves the actual refresh
            // onto the main thread.
            updateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text messages return their text, voice and image messages return fixed bracketed labels, and
     * a missing conversation, a missing message or any other content type returns "".
     */
    private String getLastMsg(String name) {
        Conversation conversation = JMessageClient.getSingleConversation(name);
        if (conversation == null)
            return "";
        Message msg = conversation.getLatestMessage();
        if (msg == null)
            return "";
        TextContent textContent;
        ContentType type = msg.getContentType();
        if (type == ContentType.text) {
            textContent = (TextContent) msg.getContent();
            return textContent.getText();
        } else if (type == ContentType.voice) {
            return "[语音]";
        } else if (type == ContentType.image) {
            return "[图片]";
        }
        return "";
    }

    /**
     * Shows the day only, in the default locale and time zone: a creation time of 0 ms formats as
     * 1970-01-01 in a UTC zone. Two messages from the same day therefore show the same date.
     */
    private String getLastMsgTime(String name) {
        Conversation conversation = JMessageClient.getSingleConversation(name);
        if (conversation == null)
            return "";
        Message msg = conversation.getLatestMessage();
        if (msg == null)
            return "";
        Long receiveTime = msg.getCreateTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(receiveTime);
        return df.format(date);
    }

    private void setListListener(ListView list) {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the chat with the coach ID of the clicked row. This relies on the adapter
                // showing friends in list order.
                startChatActivity(friends.get(position).getCoachID());
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The resource title is always replaced: the note name is used when it is not empty,
        // otherwise the coach name.
        AdapterView.AdapterContextMenuInfo minfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        String title = res.getString(R.string.common_notify);
        int index = minfo.position;

        Friend f = friends.get(index);
        if (f.getFriendMark().isEmpty())
            title = f.getCoachName();
        else
            title = f.getFriendMark();

        MenuInflater inflater = activity.getMenuInflater();
        menu.setHeaderTitle(title);
        inflater.inflate(R.menu.aty_msgcenterg_im_contextmenu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int index = menuInfo.position;

        switch (item.getItemId()) {

            case R.id.aty_msgcenter_im_notename:
                setNoteName(index);
                break;

            case R.id.aty_msgcenter_remove:
                removeConversation(index);
                break;

            case R.id.aty_msgcenter_removeAll:
                removeAllConversation();
                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);

    }

    /**
     * Hides the conversation by saving the friend with its show flag cleared, then reloads, so the
     * row disappears while its data stays in the database.
     */
    public void removeConversation(int index) {
        Friend f = friends.get(index);
        f.setShow(false);
        imDB.updateFriend(f);
        updateList();
    }

    public void removeAllConversation() {

        // Hides each index from 0 to size - 1 of friends and then reloads once more.
        for (int i = 0; i < friends.size(); i++) {
            removeConversation(i);
        }

        updateList();
    }

    /**
     * The dialog starts with the current note name and the cursor at its end. OK trims the input
     * and saves it, and an empty result makes the context menu fall back to the coach name.
     */
    public void setNoteName(int index) {
        Friend f = friends.get(index);
        String noteName = f.getFriendMark();
        final EditText edit = new EditText(activity);
        edit.setSingleLine(true);
        edit.setText(noteName);
        edit.setSelection(noteName.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(res.getString(R.string.common_notify))
                .setView(edit)
                .setPositiveButton(res.getString(R.string.common_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                String noteName = edit.getText().toString().trim();
                                f.setFriendMark(noteName);
                                imDB.updateFriend(f);
                                updateList();

                            }
                        })
                .setNegativeButton(res.getString(R.string.common_cancel), null);
        builder.create().show();
    }

    public void startChatActivity(String ID) {
        // The chat screen receives the friend's coach ID under the "ID" extra, and the slide
        // animation is applied after the start call.
        Intent intent = new Intent(activity, ChatActivity_.class);
        intent.putExtra("ID", ID);
        activity.startActivity(intent);
        Anim_BetweenActivity.leftOut_rightIn(activity);
    }

    /**
     * Adds a centred placeholder image to the list's parent layout and registers it as the empty
     * view, so it appears whenever the adapter has no rows. The list must already have a parent,
     * which the inflated layout provides.
     */
    private void setListDefaultView(ListView listView) {
        ImageView img_noMsg = new ImageView(activity);
        img_noMsg.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        img_noMsg.setScaleType(ImageView.ScaleType.CENTER);
        img_noMsg.setImageResource(R.drawable.aty_msgcenter_nomsg);
        ((ViewGroup) listView.getParent()).addView(img_noMsg);
        listView.setEmptyView(img_noMsg);
    }

}
