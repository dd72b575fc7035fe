/*
 * Hosts two tabs, car practice bookings (YueCheFragment) and exam bookings (YueKaoFragment_), in
 * one frame layout, and switches between them by hiding and showing fragments. onCreate takes up
 * fragments left by an earlier instance by their tags and opens tab 0; the two click handlers call
 * setChoiceItem with 0 or 1. Each switch runs as one transaction: clearChoice resets the header to
 * tab 0's look, hideFragments hides whichever fragments exist, then the chosen tab is restyled and
 * its fragment shown or, on first use, added. The record button's text and listener follow the
 * tab, and the exam tab's listener opens the exam record list.
 */
package com.zalvetix.jkt.ui.orderExam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.ui.orderExam.orderFragment.YueCheFragment;
import com.zalvetix.jkt.ui.orderExam.orderFragment.YueKaoFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class OrderRecordActivity extends FragmentActivity
{
    @ViewById
    TextView aty_order_record_record;
    @ViewById
    TextView aty_order_record_yueche;
    @ViewById
    TextView aty_order_record_yuekao;
    @ViewById
    FrameLayout aty_order_record_frameLayout;
    private FragmentManager fragmentManager;
    /**
     * Each fragment field stays null until its tab is first opened or the fragment is restored by
     * tag; setChoiceItem and hideFragments test for null to choose between add and show.
     */
    private YueCheFragment yueCheFragment;
    private YueKaoFragment_ yueKaoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The @ViewById fields are bound by the generated subclass when setContentView runs, so
        // setChoiceItem must stay after this line.
        setContentView(R.layout.activity_order_record);
        fragmentManager = getSupportFragmentManager();
        // after a recreation the restored fragments are taken up again, not added once more
        yueCheFragment = (YueCheFragment) fragmentManager.findFragmentByTag("yueche");
        yueKaoFragment = (YueKaoFragment_) fragmentManager.findFragmentByTag("yuekao");
        setChoiceItem(0);
        // The record button stays hidden even though setChoiceItem sets its text and listener.
        aty_order_record_record.setVisibility(View.GONE);
    }

    /**
     * Public with a single View parameter, the signature that Android's onClick layout attribute
     * requires.
     */
    public void yuecheClick(View view)
    {
        setChoiceItem(0);
    }

    public void yuekaoClick(View view)
    {
        setChoiceItem(1);
    }

    private View.OnClickListener kaoRecordListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            startActivity(new Intent(OrderRecordActivity.this, OrderRecordListActivity_.class));
        }
    };

    private View.OnClickListener lianRecordListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        }
    };

    private void setChoiceItem(int i)
    {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Resetting the header to tab 0's look and hiding every existing fragment first means each
        // case adjusts only its own tab; an index other than 0 or 1 commits with both fragments
        // hidden.
        clearChoice();
        hideFragments(fragmentTransaction);
        switch (i)
        {
            case 0:
                aty_order_record_record.setOnClickListener(lianRecordListener);
                aty_order_record_record.setText("练");
                aty_order_record_yueche.setBackgroundResource(R.drawable.shape_order_title_left2);
                aty_order_record_yueche.setTextColor(Color.WHITE);
                aty_order_record_yuekao.setBackgroundResource(R.drawable.shape_order_title_right);
                aty_order_record_yuekao.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
                if (yueCheFragment == null)
                {
                    yueCheFragment = new YueCheFragment();
                    // This tag must match the one onCreate looks up; otherwise a recreated
                    // activity would find null and add a second copy over the restored fragment.
                    fragmentTransaction.add(R.id.aty_order_record_frameLayout, yueCheFragment, "yueche");
                } else
                {
                    fragmentTransaction.show(yueCheFragment);
                }
                break;
            case 1:
                aty_order_record_record.setOnClickListener(kaoRecordListener);
                aty_order_record_record.setText("考");
                aty_order_record_yuekao.setBackgroundResource(R.drawable.shape_order_title_right2);
                aty_order_record_yuekao.setTextColor(Color.WHITE);
                aty_order_record_yueche.setBackgroundResource(R.drawable.shape_order_title_left);
                aty_order_record_yueche.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
                if (yueKaoFragment == null)
                {
                    yueKaoFragment = new YueKaoFragment_();
                    fragmentTransaction.add(R.id.aty_order_record_frameLayout, yueKaoFragment, "yuekao");
                } else
                {
                    fragmentTransaction.show(yueKaoFragment);
                }
                break;
            default:
                break;
        }
        // Hiding and showing are committed together, so the swap happens in a single step.
        fragmentTransaction.commit();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction)
    {
        if (yueCheFragment != null)
        {
            fragmentTransaction.hide(yueCheFragment);
        }
        if (yueKaoFragment != null)
        {
            fragmentTransaction.hide(yueKaoFragment);
        }
    }

    /**
     * Applies the same header styling as tab 0; case 1 then overwrites it.
     */
    private void clearChoice()
    {
        aty_order_record_record.setText("练");
        aty_order_record_yueche.setBackgroundResource(R.drawable.shape_order_title_left2);
        aty_order_record_yueche.setTextColor(Color.WHITE);
        aty_order_record_yuekao.setBackgroundResource(R.drawable.shape_order_title_right);
        aty_order_record_yuekao.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
    }
}
