/*
 * Shows the questions in Common.list as swipeable pages, lets the user answer each one, and
 * records wrong answers and bookmarked questions in the local database. onCreate reads the title
 * and an optional start page from the intent, shows a spinner, and starts MyAsyncTaskDoInBack.
 * That method builds one view into viewlist for each question of type 0, 1 or 2, then hands off to
 * MyAsyncTaskPostExcute, which attaches the adapter. Each page's commit button grades that page's
 * own selection, shows the answer and analysis, and saves a wrong question through setMy_error.
 * The index field holds the 1-based page on screen and is shared by the title, the mark button and
 * checkIsInCollection.
 */
package com.zalvetix.jkt.questionBank.tiku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.FileCacheHelper;
import com.zalvetix.jkt.questionBank.Bean.My_error;
import com.zalvetix.jkt.questionBank.Bean.My_mark;
import com.zalvetix.jkt.questionBank.Bean.Tiku;
import com.zalvetix.jkt.questionBank.Common.Common;
import com.zalvetix.jkt.questionBank.DBmanager.DBmamager;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.questionBank.tools.LogUtil;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class Page extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private ImageView back, mark;
	private TextView title;
	private List<View> viewlist = new ArrayList<View>();
	private PagerAdapter myPageAdapter;
	private ViewPager viewPager;
	private ProgressDialog dialog;
	/**
	 * Shared by all multiple-choice pages, so they reflect only the last box clicked anywhere.
	 * Commit re-reads its own page's boxes before grading.
	 */
	private boolean check_A = false, check_B = false, check_C = false,
			check_D = false;
	/**
	 * The mark click and checkIsInCollection use index - 1 as the Common.list position.
	 */
	private int index = 1;// title的index，初始1
	/**
	 * Label of the last radio button chosen on any single-choice or true/false page. Commit
	 * replaces it with its own page's choice and clears it after grading.
	 */
	private String redio_Answer = "";
	private String real_title = "";
	/**
	 * 0-based page to open first, taken from the "command" extra; it stays 0 when the extra is
	 * absent.
	 */
	private int mCurrentPagePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tiku_page);
		// The back button's onClick removes this activity from ActivityCollector again.
		ActivityCollector.addActivity(this);
		findView();
		// The spinner stays up while the pages are built and is dismissed in
		// MyAsyncTaskPostExcute.
		dialog.show();
		MyAsyncTaskDoInBack();
	}

	private void findView() {
		dialog = new ProgressDialog(this);
		dialog.setTitle(getResources().getString(
				R.string.java_questionBack_tiku_Page_title));
		dialog.setMessage(getResources().getString(
				R.string.java_questionBack_tiku_Page_loading));
		// The back key may cancel loading, and the cancel listener then leaves the activity.
		// Outside touches are ignored, so a stray tap cannot close the dialog.
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Page.this.finish();
				Anim_BetweenActivity.leftIn_rightOut(Page.this);
			}
		});

		back = (ImageView) this.findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		mark = (ImageView) findViewById(R.id.mark);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		// Precondition: the launching intent must carry extras that include a "title" string.
		real_title = (String) getIntent().getExtras().get("title");
		// 1.判断命令
		if (getIntent().getExtras().get("command") != null)
			mCurrentPagePosition = getIntent().getExtras().getInt("command");
		// For the first of 20 questions this shows title, a tab, then "1/20". The counter is
		// 1-based while mCurrentPagePosition is 0-based.
		title.setText(real_title + "\t" + (mCurrentPagePosition + 1) + "/"
				+ Common.list.size());
		back.setOnClickListener(this);
		mark.setOnClickListener(this);
	}

	@Background
	public void MyAsyncTaskDoInBack() {
		// 2.初始化题库（定制化）

		for (int i = 0; i < Common.list.size(); i++) {

			switch (Common.list.get(i).getType()) {
			case 0:// 单选
				View view = LayoutInflater.from(this).inflate(
						R.layout.tiku_question_content, null);
				viewlist.add(view);
				findView_PageChildView(i, view);

				// 选项
				final String option_str = Common.list.get(i)
						.getOption();
				if (!TextUtils.isEmpty(option_str)) {
					// The options are a single string separated by "&". For example, "A. red&B.
					// blue&C. green&D. black" yields four labels, and commit later uses each
					// label's first character as its answer letter.
					final String[] options = option_str.trim().split("&");

					RadioGroup group = (RadioGroup) view
							.findViewById(R.id.radioGroup);
					final RadioButton rd_A = (RadioButton) view
							.findViewById(R.id.btn_1);
					final RadioButton rd_B = (RadioButton) view
							.findViewById(R.id.btn_2);
					final RadioButton rd_C = (RadioButton) view
							.findViewById(R.id.btn_3);
					final RadioButton rd_D = (RadioButton) view
							.findViewById(R.id.btn_4);
					// With fewer than four parts the index error is caught here, and the remaining
					// buttons keep their layout text.
					try {
						rd_A.setText(options[0].trim());
						rd_B.setText(options[1].trim());
						rd_C.setText(options[2].trim());
						rd_D.setText(options[3].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only records the chosen label in the shared field. Commit does not depend on
					// it, because it reads its own page's checked button.
					group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (group.getCheckedRadioButtonId() == rd_A.getId())
								redio_Answer = rd_A.getText().toString().trim();
							if (group.getCheckedRadioButtonId() == rd_B.getId())
								redio_Answer = rd_B.getText().toString().trim();
							if (group.getCheckedRadioButtonId() == rd_C.getId())
								redio_Answer = rd_C.getText().toString().trim();
							if (group.getCheckedRadioButtonId() == rd_D.getId())
								redio_Answer = rd_D.getText().toString().trim();
						}
					});
				}
				// This runs even when the option string is empty, so the commit button is still
				// wired to the layout's buttons.
				findView_PageChildView_End(i, view, "0");
				break;
			case 1:// 多选
				View view1 = LayoutInflater.from(this).inflate(
						R.layout.tiku_question_content_check, null);
				viewlist.add(view1);
				findView_PageChildView(i, view1);
				String option_str1 = Common.list.get(i).getOption();
				if (!TextUtils.isEmpty(option_str1)) {
					String[] options1 = option_str1.trim().split("&");
					final CheckBox ck_A = (CheckBox) view1
							.findViewById(R.id.checkBox1);
					final CheckBox ck_B = (CheckBox) view1
							.findViewById(R.id.checkBox2);
					final CheckBox ck_C = (CheckBox) view1
							.findViewById(R.id.checkBox3);
					final CheckBox ck_D = (CheckBox) view1
							.findViewById(R.id.checkBox4);
					// As for single choice, with fewer than four options the index error is caught
					// and the remaining boxes keep their layout text.
					try {
						ck_A.setText(options1[0].trim());
						ck_B.setText(options1[1].trim());
						ck_C.setText(options1[2].trim());
						ck_D.setText(options1[3].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each listener mirrors its box into a shared flag. Commit overwrites all four
					// flags from its own page anyway.
					ck_A.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (ck_A.isChecked())
								check_A = true;
							else
								check_A = false;
						}
					});
					ck_B.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							if (ck_B.isChecked())
								check_B = true;
							else
								check_B = false;
						}
					});
					ck_C.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							if (ck_C.isChecked())
								check_C = true;
							else
								check_C = false;
						}
					});
					ck_D.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							if (ck_D.isChecked())
								check_D = true;
							else
								check_D = false;
						}
					});

					findView_PageChildView_End(i, view1, "1");
				}// 获取选项

				break;
			case 2:// 判断
				View view2 = LayoutInflater.from(this).inflate(
						R.layout.tiku_question_content_judge, null);
				viewlist.add(view2);
				findView_PageChildView(i, view2);
				RadioGroup group = (RadioGroup) view2
						.findViewById(R.id.radioGroup);
				final RadioButton rd_A = (RadioButton) view2
						.findViewById(R.id.btn_1);
				final RadioButton rd_B = (RadioButton) view2
						.findViewById(R.id.btn_2);
				// True/false pages take their fixed labels from resources, not from the option
				// string. Commit compares the first character of the chosen label with the stored
				// answer.
				rd_A.setText(getResources().getString(R.string.judge_right));
				rd_B.setText(getResources().getString(R.string.judge_error));
				group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (group.getCheckedRadioButtonId() == rd_A.getId())
							redio_Answer = rd_A.getText().toString().trim();
						if (group.getCheckedRadioButtonId() == rd_B.getId())
							redio_Answer = rd_B.getText().toString().trim();
					}
				});
				findView_PageChildView_End(i, view2, "2");
				break;
			default:
				break;
			}
		}
		// Reached only after every view has been built.
		MyAsyncTaskPostExcute();
	}

	@UiThread
	public void MyAsyncTaskPostExcute() {
		dialog.dismiss();
		// The adapter receives the same viewlist that was built above.
		myPageAdapter = new MyPageAdapter(viewlist);
		viewPager.setAdapter(myPageAdapter);
		// Jumps to the start page without a scroll animation. The listener is attached first, so
		// this jump sets index (and the star) through onPageSelected.
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(mCurrentPagePosition, false);
		// If the start page is 0, the pager may already be there and fire no selection. In that
		// case index keeps its initial 1, so index - 1 still names the right question.
		checkIsInCollection(index - 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Fires for swipes, for the initial jump and for jumps from selectPageClick, keeping the
		// counter and star in step with the visible page.
		index = position + 1;
		title.setText(real_title + "\t" + index + "/" + Common.list.size());
		checkIsInCollection(position);
	}

	/**
	 * Performs the same update as onPageSelected for a given 0-based position.
	 */
	public void frush(int position) {
		index = position + 1;
		title.setText(real_title + "\t" + index + "/" + Common.list.size());
		checkIsInCollection(position);
	}

	/**
	 * Finds a My_mark row whose id equals the question's id: a light star if one exists, a dark
	 * star otherwise. A DbException is only logged and leaves the icon as it was.
	 */
	private void checkIsInCollection(int position) {
		if (Common.list != null) {
			// Common.list.get throws if position is outside the list.
			Tiku ti = Common.list.get(position);
			int id = ti.getId();
			try {
				My_mark my_mark = DBmamager.db.findFirst(Selector
						.from(My_mark.class).where("id", "=", "" + id));
				if (my_mark != null) {
					mark.setImageResource(R.drawable.aty_tiku_mark_light);
				} else
					mark.setImageResource(R.drawable.aty_tiku_mark_dark);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// 用内部类，以便获得整个布局对象
	public class MyPageAdapter extends PagerAdapter {
		public MyPageAdapter(List<View> viewlist) {
			// Assigns the list to the outer field, so the adapter and the activity share one list.
			Page.this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			return viewlist.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// The identity check works because instantiateItem returns the view itself as the page
			// key.
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are never rebuilt. The same prebuilt view is added and removed, so checked
			// answers and shown results survive swiping away and back.
			container.addView(viewlist.get(position));
			return viewlist.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewlist.get(position));
		}
	}

	/**
	 * Fills in the question text and image used by all three page layouts; i is the Common.list
	 * index.
	 */
	public void findView_PageChildView(final int i, View view) {
		String temp_qusetion = Common.list.get(i).getQuestion();
		TextView question = (TextView) view.findViewById(R.id.question);
		if (!TextUtils.isEmpty(temp_qusetion))
			question.setText(temp_qusetion);
		else
			question.setText("");

		String img = Common.list.get(i).getImage();
		ImageView qustion_img = (ImageView) view.findViewById(R.id.qustion_img);
		if (!TextUtils.isEmpty(img)) {
			String path = FileCacheHelper.getTiKuDBDir(Page.this)
					+ "/TiKuPictrue/";
			// 依次尝试无扩展名及常见图片扩展名，显示第一个存在的文件
			String file_name = path + img;
			String file_name_jpg = path + img + ".jpg";
			String file_name_png = path + img + ".png";
			String file_name_gif = path + img + ".gif";
			String file_name_9png = path + img + ".9.png";
			// For the image name "q12" the candidates are q12, q12.jpg, q12.png, q12.gif and
			// q12.9.png, in that order.
			ArrayList<String> paths = new ArrayList<>();
			paths.add(file_name);
			paths.add(file_name_jpg);
			paths.add(file_name_png);
			paths.add(file_name_gif);
			paths.add(file_name_9png);
			// If none of the files exist, the loop ends without touching the ImageView, which
			// keeps its layout visibility.
			for (final String str : paths) {
				File f = new File(str);
				if (f.exists()) {
					BitmapUtils bitmapUtils = new BitmapUtils(this);
					bitmapUtils.display(qustion_img, str);
					qustion_img.setVisibility(View.VISIBLE);
					break;
				}
			}
		} else
			qustion_img.setVisibility(View.GONE);
	}

	/**
	 * Result views stay hidden until commit, which then grades by type: "0" is single choice, "1"
	 * multiple choice, "2" true/false. Because view is the page itself, each commit reads only its
	 * own page.
	 */
	public void findView_PageChildView_End(final int i, final View view,
			final String type) {
		Button commit = (Button) view.findViewById(R.id.commit);
		final ImageView imageView1 = (ImageView) view
				.findViewById(R.id.imageView1);
		imageView1.setVisibility(View.GONE);
		final TextView answer = (TextView) view.findViewById(R.id.answer);
		answer.setVisibility(View.GONE);
		final TextView analysis = (TextView) view.findViewById(R.id.analysis);
		analysis.setVisibility(View.GONE);
		commit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (type.equals("0") || type.equals("2")) {
					// The choice is the one checked on this page, not the last one made on any page.
					RadioButton chosen = (RadioButton) view.findViewById(((RadioGroup) view
							.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
					// With nothing checked the group returns -1, findViewById yields null, and the
					// tap does nothing.
					redio_Answer = chosen == null ? "" : chosen.getText().toString().trim();
					if (!TextUtils.isEmpty(redio_Answer)) {
						// The answer is right when the stored answer contains the label's first
						// character. For example, the label "B. Paris" gives "B", which matches
						// the answer "B".
						if (Common.list.get(i).getAnswer()
								.contains(redio_Answer.substring(0, 1))) {
							imageView1.setVisibility(View.VISIBLE);
							answer.setText(getResources().getString(
									R.string.java_questionBack_tiku_Page_YES));
						} else {// 设置错题集
							imageView1.setVisibility(View.VISIBLE);
							answer.setText(Common.list.get(i).getAnswer()
									.trim());
							setMy_error(i);
						}
						answer.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(Common.list.get(i)
								.getAnalysis()))
							analysis.setText(Common.list.get(i).getAnalysis()
									.trim());
						else
							analysis.setText("");
						analysis.setVisibility(View.VISIBLE);
						// Cleared so that a stale choice cannot carry over to the next commit.
						redio_Answer = "";
					}
				} else if (type.equals("1")) {
					// The boxes checked on this page, not those left checked on other pages.
					check_A = ((CheckBox) view.findViewById(R.id.checkBox1)).isChecked();
					check_B = ((CheckBox) view.findViewById(R.id.checkBox2)).isChecked();
					check_C = ((CheckBox) view.findViewById(R.id.checkBox3)).isChecked();
					check_D = ((CheckBox) view.findViewById(R.id.checkBox4)).isChecked();
					// Letters are collected in A-B-C-D order, so checking A and C gives "AC".
					String queue = "";
					if (check_A) {
						queue += "A";
					}
					if (check_B) {
						queue += "B";
					}
					if (check_C) {
						queue += "C";
					}
					if (check_D) {
						queue += "D";
					}
					LogUtil.e("commit check", queue + "");
					// All characters except capital letters are stripped from the stored answer,
					// so "A, C" becomes "AC". The match is exact, so stored letters must be in
					// ascending order, and "CA" never equals any queue.
					if (Common.list.get(i).getAnswer()
							.replaceAll("[^A-Z]", "").trim()
							.equals(queue.trim())) {
						imageView1.setVisibility(View.VISIBLE);
						answer.setText(getResources().getString(
								R.string.java_questionBack_tiku_Page_YES));
					} else {// 设置错题集
						imageView1.setVisibility(View.VISIBLE);
						answer.setText(Common.list.get(i).getAnswer().trim());
						// With no box checked, queue is empty, so any answer containing a capital
						// letter counts as wrong and is saved.
						setMy_error(i);
					}
					answer.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(Common.list.get(i).getAnalysis()))
						analysis.setText(Common.list.get(i).getAnalysis()
								.trim());
					else
						analysis.setText("");
					analysis.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Copies every field of the question into a My_error row and stores it with saveOrUpdate under
	 * the question's own id. A DbException is only logged.
	 */
	public void setMy_error(int position) {
		My_error my_error = new My_error();

		my_error.setId(Common.list.get(position).getId());
		my_error.setCategory(Common.list.get(position).getCategory());
		my_error.setAnalysis(Common.list.get(position).getAnalysis());
		my_error.setAnswer(Common.list.get(position).getAnswer());
		my_error.setImage(Common.list.get(position).getImage());
		my_error.setOption(Common.list.get(position).getOption());
		my_error.setType(Common.list.get(position).getType());
		my_error.setQuestion(Common.list.get(position).getQuestion());
		try {
			DBmamager.db.saveOrUpdate(my_error);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the bookmark. It deletes the My_mark row with this question's id if one exists;
	 * otherwise it saves a full copy of the question. A DbException shows a toast.
	 */
	public void setMy_mark(int position) {

		try {
			My_mark existing = DBmamager.db
					.findFirst(Selector.from(My_mark.class).where("id", "=",
							Integer.valueOf(Common.list.get(position).getId())));
			if (existing != null)
				DBmamager.db.delete(existing);
			else {
				My_mark my_mark = new My_mark();

				my_mark.setId(Common.list.get(position).getId());
				my_mark.setCategory(Common.list.get(position).getCategory());
				my_mark.setAnalysis(Common.list.get(position).getAnalysis());
				my_mark.setAnswer(Common.list.get(position).getAnswer());
				my_mark.setImage(Common.list.get(position).getImage());
				my_mark.setOption(Common.list.get(position).getOption());
				my_mark.setType(Common.list.get(position).getType());
				my_mark.setQuestion(Common.list.get(position).getQuestion());

				DBmamager.db.saveOrUpdate(my_mark);
			}
		} catch (DbException e) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.java_questionBack_tiku_Page_collectionerror),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Removes this activity from ActivityCollector and plays the slide-out animation.
			ActivityCollector.remove(this);
			Anim_BetweenActivity.leftIn_rightOut(this);
			break;
		case R.id.mark:
			// The database is re-read after the toggle, so the star shows what was actually
			// stored.
			setMy_mark(index - 1);
			checkIsInCollection(index - 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for a 1-based page number and jumps to it. Entering 5, for example, selects position 4,
	 * which fires onPageSelected and updates the title and star.
	 */
	public void selectPageClick(View view) {
		final EditText editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setSingleLine(true);
		editText.setHint(getResources().getString(
				R.string.java_questionBack_tiku_Page_tiaozhuan));
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.java_questionBack_tiku_Page_please))
				.setView(editText)
				.setNegativeButton(
						getResources().getString(
								R.string.java_questionBack_tiku_Page_cancel),
						null)
				.setPositiveButton(
						getResources().getString(
								R.string.java_questionBack_tiku_Page_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								int pageNow = viewPager.getCurrentItem();
								try {
									// Empty or non-numeric input throws NumberFormatException,
									// which is caught below. ViewPager clamps numbers outside the
									// page range to the first or last page.
									int pageNo = Integer.valueOf(editText
											.getText().toString()) - 1;
									viewPager.setCurrentItem(pageNo);
								} catch (Exception e) {
									Toast.makeText(
											Page.this,
											getResources()
													.getString(
															R.string.java_questionBack_tiku_Page_pageerror),
											Toast.LENGTH_LONG).show();
									// Stays on the page that was shown before the dialog opened.
									viewPager.setCurrentItem(pageNow);
								}
							}
						}).show();
	}
}
