/*
 * Hosts the message center: a two-page pager with the notification page at index 0 and the private
 * message page at index 1, each with a colour-fading tab. onCreate looks up the views, installs
 * the static handler and then builds the fragments, tabs and pager, in that order, because init
 * needs the views. Code that posts HANDLER_UPDATE_NOTIFY or HANDLER_UPDATE_MSG to the handler
 * makes the matching fragment reload, and every handled message then refreshes the unread red
 * points. The static handler is set in HandMSG and set back to null in onDestroy, so it is null
 * whenever no instance has been created or the last one was destroyed.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.ColorChangeTab;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.NotificationHelper;
import com.zalvetix.jkt.utils.RedPointHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MSGCenter extends FragmentActivity {

    /**
     * Used here to clear the system notification when the center opens, and by
     * NotifyFragment.updateRedPoint to clear it again after reads or deletes.
     */
    public static final int NOTIFICATION_ID = 0x100;
    /**
     * Handler message codes: 0x1 reloads the notification list and 0x2 reloads the private message
     * list.
     */
    public static final int HANDLER_UPDATE_NOTIFY = 0x1;
    public static final int HANDLER_UPDATE_MSG = 0x2;

    // 自定义的handler
    public static myHandler handler = null;   //handler中更新最新的数据

    /**
     * Declared as a plain Fragment, so the handler must cast it to NotifyFragment before calling
     * updateItem.
     */
    private Fragment notifyFragment = null;
    private MsgFragment_ msgFragment = null;

    /**
     * Each helper is built in init around one of the two empty-state ImageViews, and both are null
     * until init runs; updateRedPointOnNotify checks only this one before using both.
     */
    private RedPointHelper notifyRedPointHelper = null;   //未读消息数
    private RedPointHelper msgRedPointHelper = null;
    private NotificationHelper notifyHelper = null;


    private ViewPager viewpager;
    private ColorChangeTab tab_msg, tab_notify;
    private ImageView imgEmptyNotify, imgEmptyMsg;

    /**
     * The two lists are index-aligned: 0 is notifications and 1 is private messages.
     * updateTabColor depends on this when it reads position + 1.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<ColorChangeTab> colorTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);  //须在setContentView之前
        setContentView(R.layout.activity_msgcenter);

        ActivityCollector.addActivity(this);

        // findView must come first because init passes the found ImageViews to the helpers and
        // customComponentInit attaches the adapter to the found pager.
        findView();
        HandMSG();
        init();

    }

    @Override
    protected void onStart() {
        // Refreshes the unread counts each time the activity becomes visible, not only on the
        // first create.
        updateRedPointOnNotify();
        super.onStart();
    }

    private void findView() {
        ((CustomTopBar) findViewById(R.id.aty_msgcenter_topBar)).setActivity(this);
        viewpager = (ViewPager) findViewById(R.id.aty_msgcenter_pager);
        tab_notify = (ColorChangeTab) findViewById(R.id.aty_msgcenter_msg);
        tab_msg = (ColorChangeTab) findViewById(R.id.aty_msgcenter_message);
        imgEmptyNotify = (ImageView) findViewById(R.id.aty_msgcenter_empty0);
        imgEmptyMsg = (ImageView) findViewById(R.id.aty_msgcenter_empty1);
    }

    private void init() {
        notifyHelper = new NotificationHelper(this);
        // Opening the center clears the pending system notification for it.
        notifyHelper.cancelNotification(NOTIFICATION_ID);
        notifyRedPointHelper = new RedPointHelper(this, imgEmptyNotify);
        msgRedPointHelper = new RedPointHelper(this, imgEmptyMsg);

        customComponentInit();
    }

    /**
     * Builds the handler with the no-argument Handler constructor, which ties it to the looper of
     * the calling thread (the main thread from onCreate), so handleMessage can touch views.
     */
    public void HandMSG() {
        handler = new myHandler() { // 接收消息，然后更新UI
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_UPDATE_NOTIFY:
                        // A failed fragment refresh is printed and swallowed, so the red-point
                        // update after the switch still runs for every message.
                        try {
                            // 更新通知
                            ((NotifyFragment) notifyFragment).updateItem();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case HANDLER_UPDATE_MSG:
                        try {
                            // 更新私信
                            msgFragment.updateList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // 更新Tab
                updateRedPointOnNotify();
            }
        };
    }

    // 更新未读消息红点
    public void updateRedPointOnNotify() {
        // Returns without doing anything before init has created the helpers, when the home
        // activity reference is gone, or when nobody is logged in.
        if (HomeActivity.homeActivity == null || notifyRedPointHelper == null
                || !HomeActivity.isLogin)
            return;
        notifyRedPointHelper.updateUnreadNotifyMsg(); // 更新消息中心未读消息数
        msgRedPointHelper.updateUnreadMsg(); // 更新聊天界面未读消息
    }

    private void customComponentInit() {
        notifyFragment = new NotifyFragment();
        msgFragment = new MsgFragment_();

        fragmentList.add(notifyFragment);
        fragmentList.add(msgFragment);

        colorTabs.add(tab_notify);
        colorTabs.add(tab_msg);

        MsgCenterPagerAdapter adapter = new MsgCenterPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);

        onColorTabsClickListener colorTabsClickListener = new onColorTabsClickListener();
        for (ColorChangeTab tab : colorTabs) {
            tab.setOnClickListener(colorTabsClickListener);
        }

        // Starts with only the first tab highlighted, matching the pager's initial page 0.
        colorTabs.get(0).setIconAlpha(1.0f);

        viewPagerListener viewPagerLis = new viewPagerListener();
        viewpager.addOnPageChangeListener(viewPagerLis);
    }

    private void resetTabColor() {
        for (ColorChangeTab tab : colorTabs) {
            tab.setIconAlpha(0f);
        }
    }

    /**
     * Cross-fades the two tabs while dragging: at position 0 with offset 0.3, tab 0 gets alpha 0.7
     * and tab 1 gets 0.3. An offset of 0 means the page has settled, so nothing changes and the
     * alpha set by a click stays. With two pages a positive offset only occurs at position 0,
     * which keeps position + 1 in range.
     */
    private void updateTabColor(int position, float offset) {
        if (offset > 0) {
            colorTabs.get(position).setIconAlpha(1 - offset);
            colorTabs.get(position + 1).setIconAlpha(offset);
        }
    }

    /**
     * The ids look swapped but match findView: aty_msgcenter_msg is the notification tab (page 0)
     * and aty_msgcenter_message is the message tab (page 1). The pager jumps without animation and
     * the alpha is set directly after every tab has been cleared.
     */
    private class onColorTabsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetTabColor();
            switch (v.getId()) {
                case R.id.aty_msgcenter_msg:
                    viewpager.setCurrentItem(0, false);
                    colorTabs.get(0).setIconAlpha(1.0f);
                    break;

                case R.id.aty_msgcenter_message:
                    viewpager.setCurrentItem(1, false);
                    colorTabs.get(1).setIconAlpha(1.0f);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Tab colours follow only the scroll offset, so the selected and state-change callbacks are
     * left empty.
     */
    private class viewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            updateTabColor(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        // Clearing the static field stops messages from reaching this destroyed activity's
        // fragments.
        handler = null;
        super.onDestroy();
    }

    /**
     * An empty Handler subclass, so the public static field has a named type that the anonymous
     * handler in HandMSG extends.
     */
    public static class myHandler extends Handler {

    }

}
