/*
 * Shows the coaches saved in the local CollectionCoach table as a swipe-to-delete list. The table
 * is read on a background thread, then each record is copied into a map in listItem, which backs
 * the adapter on the UI thread. Tapping a row opens the teacher detail screen with only the
 * teacher ID. A swipe asks before deleting one record, and the clear button asks before deleting
 * all loaded records. A placeholder image stands in while the list is empty.
 */
package com.zalvetix.jkt.ui.coachEncounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.slidelistview.SlideCutListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.CoachEncounter.CollectionCoach;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.ui.selectTeacher.TeacherInfoActivity_;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class CollectionCoachActivity extends Activity implements SlideCutListView.RemoveListener{
    /**
     * Injected by the generated subclass when setContentView runs, so onCreate can use it on the
     * next line. The field name matches the view ID.
     */
    @ViewById
    SlideCutListView aty_collection_coach_list;

    private Resources res;
    /**
     * One map per coach, with the keys ItemImage, ItemName, ItemGrade and ItemID. The adapter
     * holds this same list, so removing an entry and notifying the adapter removes the row.
     */
    private ArrayList<HashMap<String, Object>> listItem;
    MyCollectionCoachAdapter myCollectionCoachAdapter;
    /**
     * Replaced by the findAll result in getCoachList. Clear-all deletes the records it holds.
     */
    private ArrayList<CollectionCoach> coachList = new ArrayList<CollectionCoach>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_coach);
        // Attached before any data arrives, so an empty or unread table shows the placeholder
        // image.
        setListDefautView(aty_collection_coach_list);

        res = getResources();

        getCoachList();

    }

    /**
     * Runs on the UI thread because getCoachList calls it from a background thread. listItem must
     * be built before the adapter that wraps it.
     */
    @UiThread
    void setCoachList() {
        getListViewInfo();
        setListOnclickLis();
        aty_collection_coach_list.setRemoveListener(this);
        myCollectionCoachAdapter = new MyCollectionCoachAdapter(CollectionCoachActivity.this, listItem);
        aty_collection_coach_list.setAdapter(myCollectionCoachAdapter);
    }

    /**
     * The detail screen gets a TeacherBean holding only the ID, with "just_ID" set to true to say
     * so.
     */
    private void setListOnclickLis() {
        aty_collection_coach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String teacherId = (String) listItem.get(position).get("ItemID");

                TeacherBean teacher = new TeacherBean();
                teacher.setTeacherID(teacherId);

                Intent gotoDetail = new Intent(CollectionCoachActivity.this, TeacherInfoActivity_.class);
                gotoDetail.putExtra("teacher", teacher);
                //仅携带teacherId
                gotoDetail.putExtra("just_ID", true);
                startActivity(gotoDetail);
                Anim_BetweenActivity.leftOut_rightIn(CollectionCoachActivity.this);

            }
        });

    }

    /**
     * Adds the image to the list's parent, which must be a ViewGroup, and makes it the empty view.
     * The list shows the image while it has no adapter or no rows.
     */
    private void setListDefautView(ListView listView) {
        ImageView img_noMsg = new ImageView(this);
        img_noMsg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        img_noMsg.setScaleType(ImageView.ScaleType.CENTER);
        img_noMsg.setImageResource(R.drawable.aty_findteacher_nodata);
        ((ViewGroup) listView.getParent()).addView(img_noMsg);
        listView.setEmptyView(img_noMsg);
    }

    /**
     * Called by SlideCutListView after a swipe; the direction is not used. Cancel leaves both the
     * row and the record in place. OK finds the record by the row's ItemID and deletes it.
     */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {
        new AlertDialog.Builder(CollectionCoachActivity.this).setTitle(res.getString(R.string.common_notify))
                .setMessage(res.getString(R.string.java_collectionCoach_remove))
                .setNegativeButton(res.getString(R.string.common_cancel), null)
                .setPositiveButton(res.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            //查询数据
                            CollectionCoach coach = DBmamager.commonDb.findFirst(Selector.from(
                                                    CollectionCoach.class ).where(WhereBuilder.b("teacherID" ,
                                            "=" ,listItem.get(position).get("ItemID").toString())));
                            //删除该收藏
                            DBmamager.commonDb.delete(coach);

                            // The row is removed only after the database delete, so a DbException
                            // leaves the row on screen.
                            listItem.remove(position);
                            myCollectionCoachAdapter.notifyDataSetChanged();
                            aty_collection_coach_list.setAdapter(myCollectionCoachAdapter);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Two records in coachList give two maps, in the same order, so row positions match coachList
     * indexes.
     */
    private void getListViewInfo() {
        listItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < coachList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", coachList.get(i).getImagepath());
            map.put("ItemName", coachList.get(i).getTeacherName());
            map.put("ItemGrade", coachList.get(i).getGrade());
            map.put("ItemID", coachList.get(i).getTeacherID());
            listItem.add(map);
        }
    }

    /**
     * Background database read. A null result skips setCoachList, which leaves the list without an
     * adapter and the placeholder on show.
     */
    @Background
    public void getCoachList(){
        try {
            //查询数据
            coachList = (ArrayList<CollectionCoach>) DBmamager.commonDb.findAll(CollectionCoach.class);
            if(coachList != null){
                setCoachList();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, deletes every record that was loaded when the screen opened, then
     * empties the rows. Any exception is printed and the list is left as it was.
     */
    public void ClearCollectionClick(View view) {
        new AlertDialog.Builder(this).setTitle(res.getString(R.string.common_notify))
                .setMessage(res.getString(R.string.java_collectionCoach_clear))
                .setNegativeButton(res.getString(R.string.common_cancel), null)
                .setPositiveButton(res.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DBmamager.commonDb.deleteAll(coachList);
                            listItem.clear();
                            myCollectionCoachAdapter.notifyDataSetChanged();
                            aty_collection_coach_list.setAdapter(myCollectionCoachAdapter);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
       
    }

}
