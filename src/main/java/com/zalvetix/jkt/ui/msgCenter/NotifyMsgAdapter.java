/*
 * Feeds a list view with one card per YuecheMsg, showing read state, practice date, time, place,
 * car type, subject, coach name and reply status. getView binds each row through a ViewHolder and
 * links the checkbox to the row's two layouts and coach name view through view tags. The shared
 * changeLis listener follows those tags to swap between the summary layout and the slide layout
 * when the box is toggled. Checked states live in the static checkBox_status list, indexed by row
 * position, which the constructor creates and setDatas extends. Because that list is static,
 * constructing another adapter replaces it for every user of the class.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.myConst.Const_JPush;

import java.util.ArrayList;
import java.util.List;

public class NotifyMsgAdapter  extends BaseAdapter {

    private Context context = null;
    private List<YuecheMsg> datas = null;
    /**
     * Item of the row currently being bound; getView overwrites it on each call, so it only means
     * something during that call.
     */
    private YuecheMsg bean;

    /**
     * Public and static, so one list is shared by all instances and readable from other classes;
     * each entry is a mutable CheckboxStatus that the listener flips in place.
     */
    public static List<CheckboxStatus> checkBox_status;

    public NotifyMsgAdapter(Context context, List<YuecheMsg> datas) {
        this.datas = datas;
        this.context = context;
        // Starts with one unchecked entry per item; setDatas adds entries for a longer list, so it
        // holds at least getCount() entries for getView and the listener.
        checkBox_status = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            checkBox_status.add(new CheckboxStatus(false));
        }
    }

    /**
     * Replaces the data reference and adds unchecked states up to its size. Checkbox states stay
     * keyed by position, and this method does not refresh the list view.
     */
    public void setDatas(List<YuecheMsg> datas) {
        this.datas = datas;
        while (datas != null && checkBox_status.size() < datas.size()) {
            checkBox_status.add(new CheckboxStatus(false));
        }
    }

    @Override
    public int getCount() {
        // A null list, which setDatas accepts, reports zero rows, so the list view asks for no
        // items.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        bean = datas.get(position);
        // Only a freshly inflated row looks up its views; a recycled convertView brings its
        // ViewHolder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
             RelativeLayout layout_slide;
             LinearLayout layout_show;
             TextView tv_read;
             TextView tv_unread;
             TextView tv_time;
            TextView tv_date;
            TextView tv_subject;
            TextView tv_cartype;
             TextView tv_coachName;
             TextView tv_isagree;
             TextView tv_teacherPro;
            TextView tv_region;
            TextView tv_requestDate;
            TextView tv_extra;
            TextView tv_service;
            TextView tv_status;
            CheckBox checkBox;
            // Inflated with attachToRoot false so the parent's layout params apply while the list
            // view itself adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msgcenter_notifylist, parent, false);
            layout_slide = (RelativeLayout) convertView.findViewById(R.id.item_card_more);
            layout_show = (LinearLayout) convertView.findViewById(R.id.item_card_linear);
            tv_extra = (TextView) convertView.findViewById(R.id.item_card_liuyan);
            tv_service = (TextView) convertView.findViewById(R.id.item_card_applyCar);
            tv_status = (TextView) convertView.findViewById(R.id.item_card_isAgree);
            tv_read = (TextView) convertView.findViewById(R.id.item_card_read);
            tv_unread = (TextView) convertView.findViewById(R.id.item_card_unread);
            tv_time = (TextView) convertView.findViewById(R.id.item_card_time);
            tv_date = (TextView) convertView.findViewById(R.id.item_card_date);
            tv_subject = (TextView) convertView.findViewById(R.id.item_card_subject);
            tv_cartype = (TextView) convertView.findViewById(R.id.item_card_cartype);
            tv_coachName = (TextView) convertView.findViewById(R.id.item_card_caochname);
            tv_isagree = (TextView) convertView.findViewById(R.id.item_card_isagree);
            tv_requestDate = (TextView) convertView.findViewById(R.id.item_card_requesDate);
            tv_teacherPro = (TextView) convertView.findViewById(R.id.item_card_teacherPro);
            tv_region = (TextView) convertView.findViewById(R.id.item_card_region);
            checkBox = (CheckBox) convertView.findViewById(R.id.item_card_checkBox);
            holder.tv_extra = tv_extra;
            holder.tv_service = tv_service;
            holder.tv_status = tv_status;
            holder.tv_read = tv_read;
            holder.tv_unread = tv_unread;
            holder.tv_time = tv_time;
            holder.tv_date = tv_date;
            holder.tv_subject = tv_subject;
            holder.tv_cartype = tv_cartype;
            holder.tv_coachName = tv_coachName;
            holder.tv_isagree = tv_isagree;
            holder.checkBox = checkBox;
            holder.relaLayout = layout_slide;
            holder.tv_requestDate = tv_requestDate;
            holder.tv_teacherPro = tv_teacherPro;
            holder.tv_region = tv_region;
            holder.linearLayout = layout_show;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Exactly one of the read and unread markers is visible, chosen from the item's read flag.
        if (bean.isRead())
        {
            holder.tv_read.setVisibility(View.VISIBLE);
            holder.tv_unread.setVisibility(View.GONE);
        }
        else
        {
            holder.tv_read.setVisibility(View.GONE);
            holder.tv_unread.setVisibility(View.VISIBLE);
        }

        // The same status code feeds both the reply status line and the status badge, each through
        // StatusFilter.
        holder.tv_isagree.setText("回复状态：" + StatusFilter(bean.getStatus()));
        holder.tv_extra.setText("教练留言：" + bean.getExtra());
        // ServiceFilter returns a drawable id as a decimal string, which is parsed back to an int
        // here; for example, the exam service code yields the kaoshi card background.
        holder.tv_service.setBackgroundResource(Integer.parseInt(ServiceFilter(bean.getService())));
        holder.tv_status.setText(StatusFilter(bean.getStatus()));
        holder.tv_date.setText("练车日期：" + bean.getExerciseDate());
        holder.tv_time.setText("练车时间：" + bean.getExerciseTime());
        holder.tv_region.setText("练车地点：" + bean.getExerciseRegion());
        holder.tv_cartype.setText("申请车型：" + bean.getExerciseCarType());
        holder.tv_subject.setText("训练科目：" + bean.getExerciseSubject());
        holder.tv_coachName.setText(bean.getTeacherName() + "教练");
        holder.tv_requestDate.setText(bean.getRequestDate());
        holder.tv_teacherPro.setText("教练:" + bean.getTeacherName());
        // Chain the views through tags so the checkbox listener can reach them
        holder.linearLayout.setTag(holder.tv_coachName);
        holder.relaLayout.setTag(holder.linearLayout);
        holder.checkBox.setTag(holder.relaLayout);

        // The id carries the row position so changeLis can find the matching checkBox_status
        // entry. It is set before setChecked because, on a recycled row, the listener from its
        // earlier binding is still attached and fires if the state changes, so it must write to
        // the entry for the new position and update this row's layouts.
        holder.checkBox.setId(position);
        holder.checkBox.setChecked(checkBox_status.get(position).isChecked);
        // Reattached on every bind; one listener serves all rows because it takes everything it
        // needs from the button's id and tags.
        holder.checkBox.setOnCheckedChangeListener(changeLis);
        return convertView;
    }

    // Maps a service code to a drawable resource id, returned as a string
    public String ServiceFilter(int type){
        String s;
        switch (type){
            case Const_JPush.JPush_SERVICE_BYCOACH_APPLYCOACH:
                s=String.valueOf(R.drawable.item_card_bg_xuanjiaolian);
                break;
            case Const_JPush.JPush_SERVICE_BYCOACH_APPLYCAR:
                s=String.valueOf(R.drawable.item_card_bg_yueche);
                break;
            case Const_JPush.JPush_SERVICE_BYCOACH_APPLYEXAM:
                s=String.valueOf(R.drawable.item_card_bg_kaoshi);
                break;
            // Any code other than the three known services falls back to the same background as
            // the car booking service.
            default:s=String.valueOf(R.drawable.item_card_bg_yueche);
        }
        return s;
    }

    /**
     * Reads only the parity of the code: odd codes such as 1 or 3 give "已同意" (agreed), and even
     * codes such as 0 or 2 give "未同意" (not agreed). A negative odd code such as -1 also counts as
     * agreed, because -1 % 2 is -1, not 0.
     */
    public String StatusFilter(int type){
        String s;
        if (type%2!=0){
            s="已同意";
        }else
        {
            s="未同意";
        }
        return s;
    }

    /**
     * Walks the tag chain set in getView: the checkbox's tag is the slide RelativeLayout, its tag
     * is the summary LinearLayout, and that tag is the coach name TextView. Checking shows the
     * slide layout and coach name and hides the summary; unchecking reverses this. Either way the
     * new state is stored at the index held in the checkbox id.
     */
    private CheckBox.OnCheckedChangeListener changeLis=new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            RelativeLayout layout=(RelativeLayout)buttonView.getTag();
            LinearLayout linearLayout=(LinearLayout) layout.getTag();
            TextView textView=(TextView)linearLayout.getTag();
            if(isChecked){
                layout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                checkBox_status.get(buttonView.getId()).isChecked = true;
            }
            else{
                layout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                checkBox_status.get(buttonView.getId()).isChecked = false;
            }
        }
    };

    /**
     * Holds a row's views so a recycled row skips findViewById; it is stored as the row view's
     * tag.
     */
    public class ViewHolder {
        public TextView tv_read;
        public TextView tv_unread;
        public TextView tv_time;
        public TextView tv_date;
        public TextView tv_subject;
        public TextView tv_cartype;
        public TextView tv_coachName;
        public TextView tv_isagree;
        public TextView tv_teacherPro;
        public TextView tv_region;
        public TextView tv_requestDate;
        public TextView tv_extra;
        public TextView tv_service;
        public TextView tv_status;
        public RelativeLayout relaLayout;
        public LinearLayout linearLayout;
        public CheckBox checkBox;
    }

    /**
     * Mutable holder so a row's state can change without replacing list entries; as a non-static
     * inner class, each instance is tied to an adapter instance.
     */
    public class CheckboxStatus{
        public  boolean isChecked ;
        public CheckboxStatus(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
