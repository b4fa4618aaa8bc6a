/*
 * Shows one bank card passed in the launching Intent under "bankCardInfo". The screen shows the
 * bank name looked up in the data dictionary, the masked account number, the signed-in user's
 * name, a bank icon and a set/reset transaction-password label. onCreate gathers the card, the
 * account info and the dictionary, then initView binds the views and listeners before initData
 * fills them. The eye button flips accountVisible, and refreshEye swaps between the masked and the
 * full number. The password label opens VerificationActivity.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.BankCardInfo;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;

public class MyBankInformationActivity extends ActivityBase implements View.OnClickListener {

	private Context context;
	private Handler handler;
	private Resources resources;
	private ViewGroup titleView;
	private LinearLayout backButton;
	private LinearLayout eyeButton;
	private TextView titleText;
	private TextView passwordText;
	private TextView cardNameText;
	private TextView cardCodeText;
	private TextView nameText;
	private ImageView bankIcon;
	private ImageView eyeIcon;
	private AccountInfo accountInfo;
	private BankCardInfo bankCardInfo;
	MyDataControl dataControl;
	private HQDataDictList dataDictList;
	/**
	 * Starts false, so the card number is first shown masked; each eye click flips it.
	 */
	private boolean accountVisible = false;
	/**
	 * Built once in initData and reused by refreshEye, so switching back to hidden does not mask
	 * the number again.
	 */
	private String maskedAccount;
	private final int stateHidden = 0;
	private final int stateShown = 1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mybank);
		showActionBar(false);
		setStatusBarColor();

		context = getApplicationContext();
		handler = new MessageHandler(this);

		dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
		dataDictList = HQDataDictList.instance;
		dataDictList.initData();
		accountInfo = AccountInfo.get();

		// May be null if the launcher put no card; initData and refreshEye then return early and
		// the card views stay as laid out.
		bankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("bankCardInfo");
		resources = context.getResources();

		// initView must run before initData, which writes into the views that initView binds.
		initView();
		initData();

	}

	public class MessageHandler extends Handler {

		public MessageHandler(MyBankInformationActivity activity) {
		}

		@Override public void handleMessage(Message msg) {
		}
	}

	public void initView() {
		titleView = (ViewGroup) findViewById(R.id.titleView);
		// Top padding equal to the status bar height keeps the title content below the status bar.
		titleView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		titleText = titleView.findViewById(R.id.title);
		titleText.setText("我的银行卡");
		passwordText = findViewById(R.id.password);

		backButton = titleView.findViewById(R.id.back);

		cardNameText = findViewById(R.id.card_name);
		cardCodeText = findViewById(R.id.card_code);
		nameText = findViewById(R.id.name);
		bankIcon = findViewById(R.id.bank_icon);
		eyeIcon = findViewById(R.id.eye);
		eyeButton = findViewById(R.id.eye_btn);

		passwordText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
	}

	public void initData() {
		if (bankCardInfo == null) {
			return;
		}
		String bankCode = bankCardInfo.getBankCode();
		// Looks up the card's bank code in the "bankcode" dictionary; an empty result is replaced
		// below by a not-found label.
		String bankName = dataDictList.getValue(bankCode, "bankcode");

		maskedAccount = ToastUtil.maskBankAccount(bankCardInfo.getBankAccount());

		if ("".equals(bankName)) {
			bankName = "未查到所属银行";
		}
		cardNameText.setText(bankName);
		// The masked number is parsed as HTML, so any markup in it is rendered rather than shown
		// as text.
		cardCodeText.setText(Html.fromHtml(maskedAccount));
		nameText.setText(accountInfo.getUserName());
		// The dedicated icon is used when either the code is "0104" or the looked-up name matches;
		// any other card gets the default icon.
		if (bankCardInfo.getBankCode().equals("0104") || bankName.equals("建设银行")) {
			bankIcon.setImageResource(R.mipmap.ccb);
		} else {
			bankIcon.setImageResource(R.mipmap.icon_bank_default);
		}
		// The label offers a reset when the card already has a transaction password, and offers
		// setting one otherwise.
		if (bankCardInfo.getIsSetTransPwd()) {
			passwordText.setText(resources.getString(R.string.resettranspassword));
		} else {
			passwordText.setText(resources.getString(R.string.settranspassword));
		}
	}

	@Override public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
			case R.id.eye_btn:
				accountVisible = !accountVisible;
				refreshEye();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.password:
				Intent intent=new Intent(MyBankInformationActivity.this,VerificationActivity.class);
				startActivity(intent);
				break;
		}
	}

	public void refreshEye(){
		// Without a card, maskedAccount was never built, so nothing is redrawn.
		if (bankCardInfo == null) {
			return;
		}
		if (accountVisible) {
			eyeIcon.setImageResource(R.mipmap.eye);
			cardCodeText.setText(bankCardInfo.getBankAccount());
		} else {
			eyeIcon.setImageResource(R.mipmap.close_eye);
			cardCodeText.setText(Html.fromHtml(maskedAccount));
		}
	}

	/**
	 * Back finishes the page; false is returned for every key, so none is reported as consumed
	 * here.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
