/*
 * Feeds a fixed sixteen-row ListView of label/value pairs for the student record. Labels come from
 * string resources via initNames, and values come from setData, which copies sixteen Student
 * fields into matching indices, so index i in names and contents must describe the same field.
 * Both arrays are static, so every adapter instance shares them and values persist between
 * activity launches. getView reads both by position and reuses row views through a ViewHolder tag.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.Student;

/**
 * 学员信息ListView的ADAPTER
 *
 */
public class StudentInfoAdapter extends BaseAdapter {

    private Context context ;
    private Resources res ;
    /**
     * setData running before initNames is harmless since they fill separate arrays; both must
     * finish before the list asks for rows.
     */
    public StudentInfoAdapter(Student student,Context context) {
        this.context = context ;
        res = context.getResources();
        setData(student);
        initNames();
    }

    /**
     * 请求完服务器之后填充数据
     */
    public void setData(Student student){
        // A null student changes nothing, so rows keep the single-space placeholders or whatever
        // an earlier call stored.
        if(student!=null){
            contents[0] = student.getStudentname() ;
            contents[1] = student.getSex();
            contents[2] = student.getIDCard();
            contents[3] = student.getBirth();
            contents[4] = student.getHuji();
            contents[5] = student.getNation();
            contents[6] = student.getAddressnow();
            contents[7] = student.getSchoolname();
            contents[8] = student.getCoachname();
            contents[9] = student.getStudentID();
            contents[10] = student.getCartype();
            // The same study-progress string that StudentInfoActivity.updateProgress parses to
            // pick the highlighted step.
            contents[11] = student.getStudyprogress();
            contents[12] = student.getSignplace();
            contents[13] = student.getSigndate();
            contents[14] = student.getSigngtype();
            contents[15] = student.getIntroducer();
        }

    }

    /**
     * 固定的各个选项的名字
     */
    public static String names[] = new String[16] ;

    /**
     * 初始化各个选项的名字
     */
    private void initNames() {

        names[0] = res.getString(R.string.java_studentInfoAdapter_name);
        names[1] = res.getString(R.string.java_studentInfoAdapter_sex);
        names[2] = res.getString(R.string.java_studentInfoAdapter_id);
        names[3] = res.getString(R.string.java_studentInfoAdapter_birth);
        names[4] = res.getString(R.string.java_studentInfoAdapter_huji);
        names[5] = res.getString(R.string.java_studentInfoAdapter_minzu);
        names[6] = res.getString(R.string.java_studentInfoAdapter_xianjudi);
        names[7] = res.getString(R.string.java_studentInfoAdapter_school);
        names[8] = res.getString(R.string.java_studentInfoAdapter_coach);
        names[9] = res.getString(R.string.java_studentInfoAdapter_xuehao);
        names[10] = res.getString(R.string.java_studentInfoAdapter_chexing);
        names[11] = res.getString(R.string.java_studentInfoAdapter_jindu);
        names[12] = res.getString(R.string.java_studentInfoAdapter_dengjidi);
        names[13] = res.getString(R.string.java_studentInfoAdapter_dengjiriqi);
        names[14] = res.getString(R.string.java_studentInfoAdapter_zhuceleixing);
        names[15] = res.getString(R.string.java_studentInfoAdapter_jieshaoren);
    }

    /**
     * 固定会显示的内容(请求服务器成功时)
     */
    public static String contents[] = {" "," "," "," "," "," "," "," "," "," ",
            " "," "," "," "," "," "};

    @Override
    public int getCount() {
        // Always 16 rows, one per label, whether or not data has arrived.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return contents[position];
    }

    @Override
    public long getItemId(int position) {
        // Rows never change identity, so the position serves as the id.
        return position;
    }

    /**
     * Holds only the holder of the row bound most recently; every getView call reassigns it.
     */
    ViewHolder viewHolder ;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        if(convertView==null){

            // No recycled view: inflate one and keep its two TextViews in the tag so reuse skips
            // findViewById.
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters from the row XML are not
            // applied; the ListView supplies its own.
            v = LayoutInflater.from(context).inflate(R.layout.item_studentinfo_list,null);
            viewHolder.tv_name = (TextView) v.findViewById(R.id.item_studentinfo_name);
            viewHolder.tv_content = (TextView) v.findViewById(R.id.item_studentinfo_content);
            v.setTag(viewHolder);
        }else{
            v = convertView ;
            viewHolder = (ViewHolder) v.getTag();
        }
        viewHolder.tv_name.setText(names[position]);
        viewHolder.tv_content.setText(contents[position]);
        return v;
    }

    /**
     * ViewHolder优化listView
     */
    private class ViewHolder{
        public TextView tv_name;
        public TextView tv_content;
    }

}
