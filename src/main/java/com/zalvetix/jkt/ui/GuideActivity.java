/*
 * Builds a first-run guide in a ViewPager from four inflated page layouts, with one ImageView dot
 * per page added to the dot group. onCreate creates pages and dots in the same loop and marks the
 * first dot. It wires the last page's button to open HomeActivity_ and close the guide. Only then
 * does it attach the pager and register this activity as its listener, so onPageSelected repaints
 * the dots after each swipe.
 */
package com.zalvetix.jkt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.ui.msgCenter.FaceVPAdapter;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: four pages to swipe through, one dot per page, and a button on the last page
 * that goes on to the home screen.
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private static final int[] PAGES = { R.layout.item_guide_page1, R.layout.item_guide_page2,
			R.layout.item_guide_page3, R.layout.item_guide_page4 };
	/**
	 * Sized from PAGES, so dot i always matches page i; onPageSelected expects every slot to have
	 * been filled in onCreate.
	 */
	private ImageView[] dots = new ImageView[PAGES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup dotGroup = (ViewGroup) findViewById(R.id.guide_viewGroup);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			views.add(inflater.inflate(PAGES[i], null));
			dots[i] = new ImageView(this);
			dotGroup.addView(dots[i]);
		}
		// Marks dot 0 as focused before any swipe, since the listener is only added at the end of
		// onCreate.
		onPageSelected(0);

		views.get(PAGES.length - 1).findViewById(R.id.guide_Btn_intent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The transition call comes after startActivity and finish, the order
				// Anim_BetweenActivity expects.
				startActivity(new Intent(GuideActivity.this, HomeActivity_.class));
				finish();
				Anim_BetweenActivity.leftOut_rightIn(GuideActivity.this);
			}
		});

		// The pages are plain views, so the emoji panel's adapter serves here as well.
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		viewPager.setAdapter(new FaceVPAdapter(views));
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++)
			dots[i].setImageResource(i == position ? R.drawable.aty_guide_dot_focused : R.drawable.aty_guide_dot);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
