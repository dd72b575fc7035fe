/*
 * Lists the current user's exam booking records. On creation it loads every Yuekaolog row whose
 * loginName equals HomeActivity.USER_NAME and whose service equals TeacherMsgPusher.APPLY_EXAM
 * from the shared xUtils database. It then binds the rows to the list view through
 * OrderExamRecordAdapter.
 */
package com.zalvetix.jkt.ui.orderExam;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Yuekaolog;
import com.zalvetix.jkt.msgSend.TeacherMsgPusher;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.orderExam.adapter.OrderExamRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class OrderRecordListActivity extends Activity
{
    @ViewById(R.id.aty_order_record_list_listview)
    ListView listview;

    private OrderExamRecordAdapter examRecordAdapter;
    private List<Yuekaolog> yuekaologs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record_list);
        // Must follow setContentView, since the generated subclass binds the listview field there
        // and getOrderExamData uses it.
        getOrderExamData();
    }

    private void getOrderExamData(){
        yuekaologs = new ArrayList<>();
        try
        {
            yuekaologs = DBmamager.commonDb.findAll(Selector.from(Yuekaolog.class).where("loginName", "=",
                    HomeActivity.USER_NAME).and("service","=",TeacherMsgPusher.APPLY_EXAM));
            examRecordAdapter =new OrderExamRecordAdapter(yuekaologs,this);
            listview.setAdapter(examRecordAdapter);

        } catch (DbException e)
        {
            // If the query throws, the exception is only printed and no adapter is set, so the
            // list stays empty.
            e.printStackTrace();
        }
    }
}
