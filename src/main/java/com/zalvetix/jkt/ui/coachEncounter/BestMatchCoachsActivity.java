/*
 * Fetches the coach list from the server on a background thread, reverses it and shows one card
 * per coach in a flippable stack, opening on the last card. NowNum holds the index of the front
 * card. Each selection sets NowNum and calls show, which fills the sliding panel with that coach's
 * details, a blurred copy of the photo, a match figure from testMatched and the collected state
 * read from the local CollectionCoach table. Collecting toggles that table's record for
 * teachers.get(NowNum), so the icons and the database must be updated in step. An empty server
 * reply shows a retry layout instead of the cards.
 */
package com.zalvetix.jkt.ui.coachEncounter;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.blurry.BlurringView;
import com.github.ralnoren.FlippableStackView;
import com.github.ralnoren.PictureFragment;
import com.github.ralnoren.StackPageTransformer;
import com.github.slidinguppanel.LockableScrollView;
import com.github.slidinguppanel.SlidingUpPanelLayout;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.IMDB;
import com.zalvetix.jkt.javaBean.CoachEncounter.CollectionCoach;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity_;
import com.zalvetix.jkt.ui.selectTeacher.TeacherInfoActivity_;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.ArrayListOperater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class BestMatchCoachsActivity extends FragmentActivity {
    /**
     * Made visible by show(-1) when the fetch returns nothing, and hidden by every show call with
     * a valid index.
     */
    private LinearLayout notNetLayout;
    private ImageView iv_head;
    /**
     * Receives the current coach's photo, and is the view that blurringView draws blurred.
     */
    public ImageView imageViewBackground;
    private ImageView iv_home_collection;
    /**
     * The icon that CollectionAnimation slides upward when a coach is collected from the card
     * screen.
     */
    private ImageView moveCollection;
    private TextView tv_name;
    private TextView tv_matched;
    private TextView tv_address;
    private TextView tv_email;
    private TextView tv_phone;
    private TextView tv_qq;
    private Button btnCollection;
    private Button btn_describle;
    private Button btn_chat;
    private Button btn_detail;
    private RatingBar bar_grade;
    private BlurringView blurringView;
    private View panelTransparentView;
    private View panelSpaceView;

    /**
     * Built by stackInit once the teacher list has arrived; it is null before that.
     */
    private FlippableStackView mFlippableStack;
    private PicturePagerAdapter mPageAdapter;
    private List<Fragment> mViewPagerFragments;
    // 随机数据
    private String[] testMatched = {"99.11%", "98.34%", "89.88%", "86.98%", "75.21%", "74.44%", "63.11%",
            "62.21%", "61.90%", "60.11%", "60.00%", "59.55%", "55.12%", "50.20%", "42.11%", "40.99%",
            "38.88%", "22.00%", "15.55%", "10.19%"};
    /**
     * Overwritten with the parsed teacher count before stackInit runs. createViewPagerFragments
     * loops up to it, so it must not exceed teachers.size(). Because it is static, the value
     * carries over to later instances of this screen.
     */
    private static int NUMBER_OF_FRAGMENTS = 20;

    /**
     * Filled by screenCenter: index 0 is half the screen width and index 1 is a third of the
     * height. Index 1 is the distance the collection icon travels.
     */
    private int size[] = new int[2];

    /**
     * Null until the first non-empty fetch. After that it is in reversed server order, and its
     * indexes match card positions in the stack.
     */
    private ArrayList<TeacherBean> teachers = null;
    /**
     * Index of the card in front. The collection methods and onRestart read it, and onPageSelected
     * writes it.
     */
    private int NowNum = 0;

    /**
     * Created in findMyId. The chat button uses it to store the chosen coach before opening the
     * chat.
     */
    private IMDB imDb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_best_match_coachs);

        // Must run first, because slidingUpPanelLayoutInit needs panelLayout and iv_head, and
        // blurInit needs blurringView and imageViewBackground.
        findMyId();
        slidingUpPanelLayoutInit();
        // Returns at once. The cards and panel are filled later, when the background fetch hands
        // over to stackInit or show.
        getTeachers();
        blurInit();

    }

    /**
     * The coach's head image is the handle for dragging the detail panel up and down.
     */
    private void slidingUpPanelLayoutInit() {
        panelLayout.setDragView(iv_head);
        setPanelSlideLis();
    }


    /**
     * Redraws the current card on return from another screen, so that a collection removed on the
     * collection list shows here. The teachers check skips the redraw if no list was ever loaded.
     */
    @Override
    protected void onRestart() {
        if (teachers != null) {
            show(NowNum);
        }
        super.onRestart();
    }

    private void findMyId() {
        imDb = new IMDB(this);
        notNetLayout = (LinearLayout) findViewById(R.id.layout_coach_notnet_layout);
        panelLayout = (SlidingUpPanelLayout) findViewById(R.id.layout_best_match_coach_slide_layout);
        iv_head = (ImageView) findViewById(R.id.layout_coach_home_page_image);
        tv_name = (TextView) findViewById(R.id.layout_coach_home_page_name);
        btnCollection = (Button) findViewById(R.id.btn_collection);
        imageViewBackground = (ImageView) findViewById(R.id.aty_best_match_img_background);
        moveCollection = (ImageView) findViewById(R.id.iv_collection);
        blurringView = (BlurringView) findViewById(R.id.blurring_view);
        tv_matched = (TextView) findViewById(R.id.layout_best_match_coach_matched);
        tv_address = (TextView) findViewById(R.id.layout_coach_home_page_address);
        tv_email = (TextView) findViewById(R.id.layout_coach_home_page_email);
        tv_phone = (TextView) findViewById(R.id.layout_coach_home_page_phone);
        tv_qq = (TextView) findViewById(R.id.layout_coach_home_page_qq);
        bar_grade = (RatingBar) findViewById(R.id.layout_coach_home_page_grade);
        btn_describle = (Button) findViewById(R.id.layout_coach_home_page_describle);
        btn_chat = (Button) findViewById(R.id.layout_coach_home_page_chat);
        btn_detail = (Button) findViewById(R.id.layout_coach_home_page_detail);
        iv_home_collection = (ImageView) findViewById(R.id.layout_coach_home_page_collection);
        panelTransparentView = findViewById(R.id.background_transparent_view);
        panelSpaceView = findViewById(R.id.lay_coach_home_page_space);
        // Its scrolling is switched on only when the panel reaches the expanded state, by the
        // listener in setPanelSlideLis.
        mScrollView = (LockableScrollView) findViewById(R.id.lay_coach_home_page_panelScrollView);
    }

    /**
     * blurringView draws a blurred copy of imageViewBackground. It must be invalidated whenever
     * that image or the cards above it move, which is why the scroll callbacks and
     * showBackgroundAndCollection call invalidate.
     */
    private void blurInit() {
        blurringView.setBlurredView(imageViewBackground);
        blurringView.invalidate();
    }

    /**
     * Runs on the UI thread because getTeachers calls it from a background thread. position is the
     * card shown first, which getTeachers sets to the last index.
     */
    @UiThread
    void stackInit(int position) {
        createViewPagerFragments();
        mPageAdapter = new PicturePagerAdapter(getSupportFragmentManager(), mViewPagerFragments);
        // Portrait screens stack the cards vertically and landscape screens stack them
        // horizontally.
        int orientation = this.getResources().getConfiguration().orientation;
        StackPageTransformer.Orientation cardPage = Configuration.ORIENTATION_PORTRAIT == orientation
                ? StackPageTransformer.Orientation.VERTICAL
                : StackPageTransformer.Orientation.HORIZONTAL;
        mFlippableStack = (FlippableStackView) findViewById(R.id.flippable_stack_view);
        mFlippableStack.initStack(4, cardPage);
        mFlippableStack.setAdapter(mPageAdapter);
        // Scroll callbacks only redraw the blur. A selection stores the new index before show, so
        // collection taps act on the card now in front.
        mFlippableStack.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                blurringView.invalidate();
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                blurringView.invalidate();

            }

            public void onPageSelected(int position) {
                NowNum = position;
                show(position);
            }
        });

        // Fills the panel for the starting card without waiting for a page-change event.
        show(position);
    }

    /**
     * Makes one PictureFragment per coach, in list order, so card i shows teachers.get(i).
     */
    void createViewPagerFragments() {
        mViewPagerFragments = new ArrayList<Fragment>();
        for (int i = 0; i < NUMBER_OF_FRAGMENTS; i++) {
            mViewPagerFragments.add(PictureFragment.newInstance(teachers.get(i)));
        }
    }

    /**
     * Finishing this screen means that pressing back on WantCoachActivity does not come back here.
     */
    public void ChangeClick(View v) {
        Intent i = new Intent(this, WantCoachActivity.class);
        startActivity(i);
        this.finish();
        Anim_BetweenActivity.leftIn_rightOut(this);
    }

    /**
     * The order matters. CollectionAnimation reads the record before saveCollectionToDB toggles
     * it, so its icons show the state after the toggle. Swapping the two calls would show the
     * opposite icons.
     */
    public void CollectionClick(View v) {
        CollectionAnimation(false);
        saveCollectionToDB();
    }

    /**
     * Sets both collection icons for the state that the coming toggle will produce. For a coach
     * with no record, it shows the collected icons and slides moveCollection up by size[1]; on a
     * 1920-pixel-tall display that is 640 pixels. isFromHome true switches the icons without the
     * slide.
     */
    public void CollectionAnimation(boolean isFromHome) {
        // Click收藏时收藏图标的动画
        screenCenter();
        // 创建动画
        TranslateAnimation translateAnimX = new TranslateAnimation(0, 0, 0, -size[1]);
        // 创建动画时间
        translateAnimX.setDuration(500);
        translateAnimX.setInterpolator(new DecelerateInterpolator());
        try {
            // 查询数据
            CollectionCoach coach = DBmamager.commonDb.findFirst(Selector.from(CollectionCoach.class).where(
                    WhereBuilder.b("teacherID", "=", teachers.get(NowNum).getTeacherID())));

            // A record found now means this tap removes it, so the uncollected icons are shown.
            if (coach != null) {
                // 取消收藏，换回未收藏的按钮图片
                btnCollection.setBackgroundResource(R.drawable.ic_noncollection);
                iv_home_collection.setBackgroundResource(R.drawable.ic_collection_11);
            } else {
                // 收藏动画开始
                btnCollection.setBackgroundResource(R.drawable.ic_collection);
                iv_home_collection.setBackgroundResource(R.drawable.ic_collection_00);
                if (!isFromHome) {
                    moveCollection.startAnimation(translateAnimX);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the generated CollectionCoachActivity_ class and keeps this screen open. onRestart
     * refreshes the icons when the user comes back.
     */
    public void CollectionMenuClick(View v) {
        Intent i = new Intent(this, CollectionCoachActivity_.class);
        startActivity(i);
        Anim_BetweenActivity.leftOut_rightIn(this);
    }

    /**
     * Toggles the record for teachers.get(NowNum): with no record for that teacherID it saves a
     * new one built from the teacher, and with a record it deletes the one found. A DbException is
     * only printed.
     */
    public void saveCollectionToDB() {
        try {
            // 查询数据
            CollectionCoach coach = DBmamager.commonDb.findFirst(Selector.from(CollectionCoach.class).where(
                    WhereBuilder.b("teacherID", "=", teachers.get(NowNum).getTeacherID())));
            CollectionCoach collect = new CollectionCoach(teachers.get(NowNum));

            if (coach == null) {
                // 存进数据库收藏
                DBmamager.commonDb.save(collect);
            } else {
                DBmamager.commonDb.delete(coach);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter hides the field, so the index passed in is used. Here the drawables mean the
     * current state: a record found gives the collected icons, the opposite mapping to
     * CollectionAnimation.
     */
    public void showCollectionState(int NowNum) {
        // 显示用户的查询的结果并且投影到界面
        try {
            // 查询数据
            CollectionCoach coach = DBmamager.commonDb.findFirst(Selector.from(CollectionCoach.class).where(
                    WhereBuilder.b("teacherID", "=", teachers.get(NowNum).getTeacherID())));

            if (coach != null) {
                btnCollection.setBackgroundResource(R.drawable.ic_collection);
                iv_home_collection.setBackgroundResource(R.drawable.ic_collection_00);
            } else {
                btnCollection.setBackgroundResource(R.drawable.ic_noncollection);
                iv_home_collection.setBackgroundResource(R.drawable.ic_collection_11);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry from the no-network layout; it runs the same background fetch as onCreate.
     */
    public void NotNetClick(View v) {
        getTeachers();
    }

    public void BackClick(View v) {
        this.finish();
        Anim_BetweenActivity.leftIn_rightOut(this);
    }

    /**
     * On a 1080×1920 display this gives size = {540, 640}.
     */
    private void screenCenter() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        size[0] = point.x / 2;
        size[1] = point.y / 3;
    }

    /**
     * Network work on a background thread. An IOException leaves the result empty, which leads to
     * show(-1).
     */
    @Background
    public void getTeachers() {

        String jsonResultStr = "";
        try {
            jsonResultStr = ServerInteracter_GET.getTeacherList(1, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 返回字符串为空(服务器崩溃or无网络or服务器无教练数据)
        if (TextUtils.isEmpty(jsonResultStr)) {
            show(-1);
        } else {
            // With 5 teachers, the reversed list gives NUMBER_OF_FRAGMENTS 5 and NowNum 4, and the
            // stack opens on card 4, which is the first teacher in server order. A parsed list
            // with no entries gives index -1, so no cards are made and show(-1) brings up the
            // retry layout.
            teachers = JSONParser_PHP.getTeacherList(jsonResultStr);
            // List 倒序
            teachers = ArrayListOperater.ArrayListReverse(teachers);
            NUMBER_OF_FRAGMENTS = teachers.size();

            NowNum = teachers.size() - 1;
            stackInit(NUMBER_OF_FRAGMENTS - 1);
        }
    }

    /**
     * Runs on the UI thread because getTeachers calls it from a background thread. A negative
     * position shows only the retry layout and leaves the panel as it was. The match figure
     * repeats every 20 cards; for example, position 23 reads testMatched[3], which is "86.98%".
     * The chat and detail listeners are replaced on every call and capture this position.
     */
    @UiThread
    public void show(int position) {
        if (position < 0)
            notNetLayout.setVisibility(View.VISIBLE);
        else {
            notNetLayout.setVisibility(View.GONE);

            // 显示教练用户信息
            showHomePage(position);
            // 显示背景与收藏按钮
            showBackgroundAndCollection(position);
            // 显示匹配度 (the twenty values repeat for more coaches)
            tv_matched.setText(testMatched[position % testMatched.length]);
            // 跳转
            btn_chat.setOnClickListener(new View.OnClickListener() {
                // Saves or updates the coach in the friend database, then passes only the teacher
                // ID, under "ID", to the chat screen.
                public void onClick(View v) {
                    Intent chatIntent = new Intent(BestMatchCoachsActivity.this, ChatActivity_.class);
                    imDb.saveOrUpdateTeacherToFriendDb(teachers.get(position));
                    chatIntent.putExtra("ID", teachers.get(position).getTeacherID());
                    startActivity(chatIntent);
                    Anim_BetweenActivity.leftOut_rightIn(BestMatchCoachsActivity.this);
                }
            });
            btn_detail.setOnClickListener(new View.OnClickListener() {
                // Sends the whole TeacherBean as an extra, so TeacherBean must be Serializable or
                // Parcelable.
                public void onClick(View v) {
                    TeacherBean teacher = teachers.get(position);
                    Intent gotoDetail = new Intent(BestMatchCoachsActivity.this, TeacherInfoActivity_.class);
                    gotoDetail.putExtra("teacher", teacher);
                    startActivity(gotoDetail);
                    Anim_BetweenActivity.leftOut_rightIn(BestMatchCoachsActivity.this);
                }
            });
        }
    }

    /**
     * Copies each field of teachers.get(position) into the panel and loads the photo into the head
     * image.
     */
    public void showHomePage(int position) {
        // 显示图片
        DrivingSchool.imgLoader.displayImage(teachers.get(position).getImagepath(), iv_head);
        // 显示名字
        tv_name.setText(teachers.get(position).getTeacherName());
        // 显示地址
        tv_address.setText(teachers.get(position).getPlace());
        // 显示邮箱
        tv_email.setText(teachers.get(position).getEmail());
        // 显示手机
        tv_phone.setText(teachers.get(position).getPhone());
        // 显示QQ
        tv_qq.setText(teachers.get(position).getQQ());
        // 显示评分
        try {
            // A grade of "4.5" gives 4.5 stars; text that is not a number falls back to a rating
            // of 5.
            bar_grade.setRating(Float.valueOf(teachers.get(position).getGrade()));
        } catch (NumberFormatException ex) {
            bar_grade.setRating(5);
            ex.printStackTrace();
        }
        // 显示描述
        btn_describle.setText(checkDescrible(position));
    }

    /**
     * In the expanded state, the space view is visible, the transparent view is gone and the panel
     * scrolls. In the collapsed state, the space view is gone, the transparent view is invisible
     * but keeps its layout room, and scrolling is off.
     */
    private void setPanelSlideLis() {
        panelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                Log.i("lcj", "  " + slideOffset);

                // Puts back the collapsed layout as soon as a drag goes below 0.9, without waiting
                // for onPanelCollapsed. The isShown check makes this run once per drag rather than
                // on every frame.
                if (slideOffset < 0.9F && panelSpaceView.isShown()) {
                    panelSpaceView.setVisibility(View.GONE);
                    panelTransparentView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPanelCollapsed(View panel) {
                panelSpaceView.setVisibility(View.GONE);
                panelTransparentView.setVisibility(View.INVISIBLE);
                mScrollView.setScrollingEnabled(false);
            }

            @Override
            public void onPanelExpanded(View panel) {
                panelSpaceView.setVisibility(View.VISIBLE);
                panelTransparentView.setVisibility(View.GONE);
                mScrollView.setScrollingEnabled(true);
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i("lcj", "onPanelAnchored");

            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i("lcj", "onPanelHidden");
            }
        });
    }

    /**
     * The background gets the same image as the head view, and the blur is redrawn over it before
     * the collection icons are set.
     */
    public void showBackgroundAndCollection(int position) {
        DrivingSchool.imgLoader.displayImage(teachers.get(position).getImagepath(), imageViewBackground);
        blurringView.invalidate();
        showCollectionState(position);
    }

    /**
     * A null or empty description becomes the placeholder text.
     */
    private String checkDescrible(int position) {
        String describe = teachers.get(position).getDescription();
        if (describe == null || describe.isEmpty())
            describe = "--no data--";
        return describe;
    }

    /**
     * Serves the fragments from the list it was given, with no copy made. A null list reports zero
     * pages.
     */
    class PicturePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments; // 每个Fragment对应一个Page

        // 构造函数
        public PicturePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Back collapses the panel first if it is expanded or anchored. Otherwise it leaves the screen
     * with the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if ((panelLayout != null) && panelLayout.isPanelExpanded()
                || panelLayout.isPanelAnchored()) {
            panelLayout.collapsePanel();
        } else {
            super.onBackPressed();
            Anim_BetweenActivity.leftIn_rightOut(this);
        }
    }

    /**
     * Set in findMyId; the panel listener, onBackPressed and the cards (PictureFragment) use this
     * screen's own.
     */
    private LockableScrollView mScrollView;
    /**
     * Found in findMyId. It is the one public view field besides imageViewBackground.
     */
    public SlidingUpPanelLayout panelLayout;
}
