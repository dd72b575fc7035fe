/*
 * Shows the registration form for one driving school, whose id and name arrive as the schoolID and
 * schoolName intent extras. On creation it fetches the car types on a background thread and fills
 * the spinner. The commit button can be enabled only after that, and only once name, ID card and
 * phone are filled in. Submitting validates the ID card and phone, asks for confirmation, then
 * sends the form off the UI thread. Every progress and result dialog goes through progress on the
 * UI thread, keyed by START/SUCCESS/FAIL while loading and by START2/SUCCESS2/FAIL2 while
 * submitting.
 */
package com.zalvetix.jkt.ui.baoMing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.baoMing_gsonBean.CarType;
import com.zalvetix.jkt.javaBean.baoMing_gsonBean.CarTypes;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.parser.JSONParser_baoMing;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.IDCardChecker;
import com.zalvetix.jkt.utils.PhoneNumChecker;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class BaoMingActivity extends Activity {
	private String schoolID;
	private String schoolName;
	private String cartype;// 报名的车型（汉字）如"C1"
	/**
	 * Holds the parsed car types so getCartypeid can map the spinner's label back to an id; it is
	 * written on the background thread.
	 */
	List<CarType> carTypelist;
	private String[] carTypes;
	private String name;
	private String IDCard;
	private String QQ;
	private String phoneNum;
	private Resources res;
	private String sex;
	/**
	 * Only progress(SUCCESS) sets this to true, and checkMustInput keeps commit disabled while it
	 * is false.
	 */
	private boolean isGettedCartype;

	@ViewById(R.id.aty_baoMing_radiogroup)
	RadioGroup radioGroup;
	@ViewById(R.id.aty_baoMing_rdbtn_man)
	RadioButton radioMan;
	@ViewById(R.id.aty_baoMing_rdbtn_woman)
	RadioButton radioWoman;
	@ViewById(R.id.aty_baoMing_cartype)
	Spinner spinner_carType;
	@ViewById(R.id.aty_baoMing_name)
	EditText edt_name;
	@ViewById(R.id.aty_baoMing_IDCard)
	EditText edt_IDCard;
	@ViewById(R.id.aty_baoMing_QQ)
	EditText edt_QQ;
	@ViewById(R.id.aty_baoMing_IDCardIsWrong)
	TextView tv_IDwrong;
	@ViewById(R.id.aty_baoMing_phone)
	EditText edt_phone;
	@ViewById(R.id.aty_baoMing_commit)
	Button btn_commit;
	@ViewById(R.id.aty_baoMing_phoneIsWrong)
	TextView tv_phoneWrong;

	/**
	 * These are codes passed to progress: the single-digit ones track loading car types, and the
	 * doubled ones track submitting. commitBaoMing passes 5 on an exception, which falls through
	 * to the default branch.
	 */
	private final int START = 1;
	private final int START2 = 11;
	private final int SUCCESS = 2;
	private final int SUCCESS2 = 22;
	private final int FAIL = 3;
	private final int FAIL2 = 33;
	private JSONParser_baoMing jsonparser;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bao_ming);
		res = getResources();
		init();
	}

	private void init() {
		((CustomTopBar) findViewById(R.id.aty_baoMing_topbar))
				.setActivity(this);
		jsonparser = new JSONParser_baoMing();
		// Both extras come from SelectSchoolActivity's list click; schoolName appears in the
		// confirmation text and schoolID is sent with the form.
		schoolID = getIntent().getStringExtra("schoolID");
		schoolName = getIntent().getStringExtra("schoolName");
		getCarTypes();
	}

	/**
	 * Runs off the UI thread. Any exception, including a null parse result, and a reply without
	 * the list report FAIL.
	 * setCartype and progress are posted to the UI thread.
	 */
	@Background
	void getCarTypes() {
		progress(START);
		try {
			String json = ServerInteracter_GET.getAllCartype();
			CarTypes cartypes = jsonparser.parseToCartypes(json);
			this.carTypelist = cartypes.getCartype();
			if (carTypelist == null) {
				progress(FAIL);
				return;
			}

			this.carTypes = carTypelistToArray(carTypelist);
			setCartype(carTypes);
			progress(SUCCESS);
		} catch (Exception e) {
			progress(FAIL);
		}
	}

	/**
	 * List order is kept, so spinner index i shows the label of carTypelist element i; a null list
	 * gives a null array.
	 */
	private String[] carTypelistToArray(List<CarType> carTypelist) {
		String[] array = null;
		if (carTypelist != null) {
			int size = carTypelist.size();
			array = new String[size];
			for (int i = 0; i < size; i++) {
				array[i] = carTypelist.get(i).getCartype();
			}
		}

		return array;
	}

	/**
	 * 根据结果为 string 的 cartype 找到对应的 cartypeID
	 * 
	 * @param cartype
	 *            车型字母表示的字符串，如“C1”
	 * @return 对应的数字编码，类型为String,如果找不到就返回null
	 */
	private String getCartypeid(String cartype) {
		String cartypeid = null;
		if (carTypelist != null) {
			// The first match wins. The result is null when nothing matches or the list never
			// loaded, and commitBaoMing then sends that null as the car type id.
			for (CarType type : carTypelist) {
				if (type.getCartype().equals(cartype)) {
					cartypeid = type.getCartypeID();
					break;
				}
			}
		}
		return cartypeid;
	}

	/**
	 * 检查必填字段是否都不为空
	 * 
	 * @return true 所有必填内容不为空
	 */
	public boolean checkMustInput() {
		boolean result = false; // 不通过
		// Until the car types have loaded, this returns false whatever the fields hold.
		if (isGettedCartype) {
			String str_name = edt_name.getText().toString().trim();
			String str_IDCard = edt_IDCard.getText().toString().trim();
			String str_phone = edt_phone.getText().toString().trim();
			// QQ is optional and not checked here; because of trim, input made only of spaces
			// counts as empty.
			if (str_name.isEmpty() || "".equals(str_name)
					|| str_IDCard.isEmpty() || "".equals(str_IDCard)
					|| str_phone.isEmpty() || "".equals(str_phone))
				result = false;
			else
				result = true;
		}

		return result;
	}

	@TextChange({ R.id.aty_baoMing_name, R.id.aty_baoMing_IDCard,
			R.id.aty_baoMing_phone })
	void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every edit of the three required fields, keeping the button state in step
		// with their contents.
		btn_commit.setEnabled(checkMustInput());
	}

	@UiThread
	public void setCartype(String[] cartype) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cartype);
		spinner_carType.setAdapter(adapter);
	}

	@UiThread
	void progress(int progress) {
		switch (progress) {
		case START:
			// The dialog is shown before its layout is set, so the custom spinner view replaces
			// the AlertDialog's own content. Touching outside does not close it, but Back does.
			dialog = new AlertDialog.Builder(this).setCancelable(true).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setContentView(R.layout.view_dialog_blackprogress);
			break;
		case SUCCESS:
			// The flag must be set before checkMustInput runs, otherwise the button would stay
			// disabled even with every field filled.
			isGettedCartype = true;
			btn_commit.setEnabled(checkMustInput());
			dismissDialog();
			break;
		case FAIL:
			dismissDialog();
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(res.getString(R.string.java_baoming_checkError))
					.setPositiveButton(res.getString(R.string.common_ok), null)
					.setCancelable(false).create().show();
			// Commit stays disabled from here on, because checkMustInput depends on this flag.
			isGettedCartype = false;
			btn_commit.setEnabled(false);
			break;
		case START2:
			dialog = new AlertDialog.Builder(this).setCancelable(true).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setContentView(R.layout.view_dialog_blackprogress2);
			break;
		case SUCCESS2:
			dismissDialog();
			dialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setTitle(res.getString(R.string.common_notify))
					.setMessage(
							res.getString(R.string.java_baoming_baomingChenggong))
					.setPositiveButton(res.getString(R.string.common_ok),
							new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// This closes the school list too, so the user goes back past
									// it. The static reference is null once that activity has been
									// destroyed.
									if (SelectSchoolActivity.selectSchoolActivity != null)
										SelectSchoolActivity.selectSchoolActivity
												.finish();
									finish();
								}
							}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		// Any server status other than 200 lands here and shows the java_baoming_yibaoming
		// message.
		case FAIL2:
			dismissDialog();
			dialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setTitle(res.getString(R.string.common_notify))
					.setMessage(res.getString(R.string.java_baoming_yibaoming))
					.setPositiveButton(res.getString(R.string.common_ok), null)
					.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIcon(android.R.drawable.stat_sys_warning);
			dialog.show();
			break;
		// commitBaoMing reaches this with code 5 when the request or the parse throws.
		default:
			dismissDialog();
			Toast.makeText(this, res.getString(R.string.common_networkError),
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void clk_commit(View v) {
		int id = radioGroup.getCheckedRadioButtonId();
		// Any other state, including no button checked, records the male value.
		if (id == R.id.aty_baoMing_rdbtn_woman)
			sex = "女";
		else
			sex = "男";
		name = edt_name.getText().toString().trim();
		IDCard = edt_IDCard.getText().toString().trim();
		QQ = edt_QQ.getText().toString().trim();
		phoneNum = edt_phone.getText().toString().trim();
		// The spinner's label is stored here and mapped to an id only when commitBaoMing runs.
		cartype = spinner_carType.getSelectedItem().toString();
		// 是否同意报名

		if (checkIDPhone(IDCard, phoneNum)) { // 验证身份证号和手机号是否有效
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(res.getString(R.string.common_notify))
					.setMessage(
							res.getString(R.string.java_baoming_youWill)
									+ schoolName
									+ res.getString(R.string.java_baoming_youWillApply))
					.setPositiveButton(res.getString(R.string.common_ok),
							new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs off the UI thread and sends the values captured above
									// in clk_commit.
									commitBaoMing();
								}
							}).setNegativeButton(res.getString(R.string.common_cancel), null);
			builder.create().show();
		}

	}

	@Background
	void commitBaoMing() {
		try {
			progress(START2);
			String cartypeid = getCartypeid(cartype);
			Log.i("baoming", "cartype =" + cartype + ",cartypeid = "
					+ cartypeid + ",schoolID=" + schoolID);
			// The empty strings fill parameters that this form does not collect.
			String json = ServerInteracter_GET.baoMingOnline(cartypeid, name,
					sex, phoneNum, IDCard, "", QQ, "", "", "", "", schoolID);
			int status = JSONParser_PHP.getStatus(json);
			// Only status 200 counts as success.
			if (status == 200)
				progress(SUCCESS2);
			else
				progress(FAIL2);
		} catch (Exception e) {
			progress(5);
		}
	}

	private boolean checkIDPhone(String IDCard, String phone) {
		boolean result = false;
		IDCardChecker idChecker = new IDCardChecker(IDCard);
		PhoneNumChecker phoneChecker = new PhoneNumChecker();
		// isCorrect returns 0 for a valid number; any other value shows the ID error label.
		if (idChecker.isCorrect() != 0)
			tv_IDwrong.setVisibility(View.VISIBLE);
		else {
			tv_IDwrong.setVisibility(View.GONE);
			if (!phoneChecker.phoneNumIsRight(phone))
				tv_phoneWrong.setVisibility(View.VISIBLE);
			else {
				tv_phoneWrong.setVisibility(View.GONE);
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.remove(this);
		super.onDestroy();
	}
}
