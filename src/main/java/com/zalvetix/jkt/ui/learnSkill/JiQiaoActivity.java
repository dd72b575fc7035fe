/*
 * Shows a fixed menu of seven text rows and opens a separate screen for the tapped row. onCreate
 * registers with ActivityCollector, finds the views, fills the list and then attaches the click
 * listener. fillList turns each label in lv_info into a one-key map that SimpleAdapter binds to
 * the row's text view. The click handler maps list positions 0 to 6 to seven activities in the
 * same order as lv_info.
 */
package com.zalvetix.jkt.ui.learnSkill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiQiaoActivity extends Activity{
    /**
     * Row order here must match the switch in click_lv: index i opens case i's activity, so
     * reordering or adding labels means changing both.
     */
    private String[] lv_info = new String[]{"培训流程","教学大纲","培训合同","报名须知","体检事项","学车费用","作弊处罚"};
    /**
     * Backing data for the adapter: one map per label, each under the single key "txtinfo".
     */
    private List<Map<String, Object>> listItems0 = new ArrayList<Map<String, Object>> ();
    private List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>> ();
    private ListView lv_jiqo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jiqiao);

        ActivityCollector.addActivity(this);
        findview();
        // Runs after findview because fillList sets the adapter on lv_jiqo, which would still be
        // null otherwise.
        show();
        click_lv();
    }

    private void show() {
        fillList();
    }

    private void click_lv() {
        lv_jiqo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 6 are handled, exactly one per label, so each row opens one
                // screen and any other position does nothing.
                switch(position){
                    case 0:{
                        Intent intent=new Intent(JiQiaoActivity.this,LiuChengActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1:{
                        Intent intent=new Intent(JiQiaoActivity.this,DaGangActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2:{
                        Intent intent=new Intent(JiQiaoActivity.this,HeTongActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 3:{
                        Intent intent=new Intent(JiQiaoActivity.this,XuZhiActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 4:{
                        Intent intent=new Intent(JiQiaoActivity.this,TiJianActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 5:{
                        Intent intent=new Intent(JiQiaoActivity.this,FeiYongActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 6:{
                        Intent intent=new Intent(JiQiaoActivity.this,ChuFaActivity.class);
                        startActivity(intent);
                        break;
                    }
                }

            }
        });
    }


    /**
     * listItems0 is appended to and never cleared, so calling this a second time would show every
     * label twice.
     */
    private void fillList() {
        for (int i = 0; i <lv_info.length ; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("txtinfo", lv_info[i]);
            listItems0.add(listItem);
        }
        // The "txtinfo" key in the from-array links each map's label to the aty_jiqiao_item_tv
        // view in every row.
        SimpleAdapter listAdapter = new SimpleAdapter(this, listItems0,R.layout.activity_jiqiao_item, new String[] {"txtinfo"},
                new int[] {R.id.aty_jiqiao_item_tv});
        lv_jiqo.setAdapter(listAdapter);

    }

    private void findview() {
        CustomTopBar customTopBar=(CustomTopBar)findViewById(R.id.aty_jiqiao_topBar);
        // Hands the top bar this activity so its controls can act on this screen.
        customTopBar.setActivity(this);
        lv_jiqo= (ListView)findViewById(R.id.aty_jiqiao_lv);
    }

    @Override
    protected void onDestroy(){
        // Takes this screen out of ActivityCollector before the platform tears it down.
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}
