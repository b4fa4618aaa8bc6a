/*
 * Shows a search box above the stored keyword history, records each submitted keyword and hands it
 * to the result screen. onCreate builds the views, then initData calls refresh. refresh loads the
 * history through getlable into the static searchHistory list and rebuilds one label per entry,
 * newest first. Submitting from the keyboard appends the keyword, persists it with save, redraws
 * and calls search, while tapping a label searches that keyword directly. The clear icon opens a
 * confirm dialog whose confirm step empties the cached list and redraws.
 */
package com.dallelix.insurance.modules.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.widget.HorizontalLinerLayout;
import com.dallelix.insurance.widget.dialog.ConfirmDialog2;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineActivity extends ActivityBase implements View.OnClickListener{

	/**
	 * Cache key for the history list, shared by save, clear and the static getlable.
	 */
	private static final String historyKey = SearchEngineActivity.class.getName();
	
	private ViewGroup titleLayout;         //标题
	private Drawable titleBackground;      //标题背景颜色
	private HorizontalLinerLayout historyFlowLayout;  //历史记录view
	private LayoutInflater inflater;
    private TextView cancelButton;         //取消
	private ImageView deleteButton;        //删除搜索框里的文字，回到初始状态
	private EditText searchInput;          //搜索框
	private ImageView clearButton;         //清除历史记录
	private TextView emptyHistoryText ;    //无历史记录时的提示textview
	private LinearLayout historyLayout;   //历史记录区域
	private ConfirmDialog2 clearDialog;   //清楚历史记录的dialog
	
	private List<String> keywords = new ArrayList<String>();

	/**
	 * Static and reassigned by getlable on every refresh, so the editor listener's add relies on
	 * refresh having run in initData first.
	 */
	private static List<String> searchHistory;  //搜索历史
	
	private Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		showActionBar(false);
		appContext = this.getApplicationContext();
		initView();
		initData();
	}
	
	public void initView(){
		
		titleLayout = (ViewGroup) findViewById(R.id.search_engine_title);
		// Pads the title by the status bar height so its contents start below the status bar.
		titleLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(SearchEngineActivity.this), 0, 0);
		historyFlowLayout = (HorizontalLinerLayout) findViewById(R.id.flowlayout);
		inflater = LayoutInflater.from(appContext);
		cancelButton = (TextView) findViewById(R.id.search_cancle);
		deleteButton = (ImageView) findViewById(R.id.search_del);
		clearButton = (ImageView) findViewById(R.id.btn_clear);
		emptyHistoryText = (TextView) findViewById(R.id.ahistorical);
		historyLayout =(LinearLayout) findViewById(R.id.history);

		searchInput = (EditText) this.findViewById(R.id.search_value);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String keyword = searchInput.getText().toString();
				// Only a non-empty query submitted with the IME search action is recorded; other
				// actions and an empty box do nothing. Duplicates are not merged, so repeating a
				// search appends another entry.
				if(!keyword.equals("")&&actionId==EditorInfo.IME_ACTION_SEARCH){
					searchHistory.add(keyword);
					save();
					refresh();
					search(keyword);
				}
				// Returning false leaves the action unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String keyword = searchInput.getText().toString();
				// The delete click sets the text to empty, which lands here and hides the delete
				// icon again.
				if(keyword.equals("")){
					deleteButton.setVisibility(View.GONE);
				}else{
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	public void initData(){
		
		titleBackground = new ColorDrawable(getResources()
				.getColor(R.color.grey));
		titleLayout.setBackground(titleBackground);
		
	    // This first refresh also loads the cached history into searchHistory, which the editor
	    // listener and save depend on.
	    refresh();
	    
	    clearDialog = new ConfirmDialog2(this, R.style.dialog_normal);
	    clearDialog.setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {

			@Override
			public void onConfirm() {
				clear();
				refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search_cancle://退出搜索历史
			finish();
			break;
		case R.id.search_del://清除输入内容
			searchInput.setText("");
			break;
		case R.id.btn_clear:
			clearDialog.show();
			break;
		default:
			break;
		}
	}

	//保存历史记录
	public void save(){
		// Only the oldest entry at index 0 is dropped. With one add per save the list stays at 32:
		// 32 stored plus one new makes 33, which is over 32, and one removal brings it back to 32.
		int size = 32;
		if (searchHistory != null && searchHistory.size() > size) {
			searchHistory.remove(0);
		}
		SecureCache.instance.putCache("", historyKey, searchHistory);

	}
	
	//清除历史记录
	public void clear() {
		searchHistory.clear();
		// Writes the emptied list back, so the next getlable reads no entries.
		SecureCache.instance.putCache("", historyKey, searchHistory);

	}
	
	//获取搜索记录
     public static List<String> getlable(){
    	 
    	 // A cache miss yields null, which is replaced by a new empty list, so callers never
    	 // receive null.
    	 searchHistory = (List) SecureCache.instance.getCache("", historyKey);
    	 if (searchHistory == null) {
				searchHistory = new ArrayList<String>();
			}

			return searchHistory;
     }
     
     //刷新界面
     public void refresh(){
    	 
    	 getlable();
    	 historyFlowLayout.removeAllViews();
    	 if (searchHistory != null && searchHistory.size() > 0) {
				historyLayout.setVisibility(View.VISIBLE);
				emptyHistoryText.setVisibility(View.GONE);
			} else {
				historyLayout.setVisibility(View.GONE);
				emptyHistoryText.setVisibility(View.VISIBLE);
			}
    	 if (searchHistory != null) {
		        // Iterates from the end because new keywords are appended, so the most recent
		        // search appears first.
		        for (int i = (searchHistory.size() - 1); i >= 0; i--) {
					// attachToRoot is false, so the label itself is returned and then added
					// explicitly with addView.
					final TextView label = (TextView) inflater.inflate(
							R.layout.history_label_gridview, historyFlowLayout, false);
					label.setText(searchHistory.get(i));
					label.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// finish only marks the activity to close, so search can still start
							// the result screen from it afterwards.
							finish();
							String keyword = label.getText().toString();
							search(keyword);
						}
					});
					historyFlowLayout.addView(label);
				}
		        }
     }
     
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	public void search(String keyword){

		Intent intent = new Intent(SearchEngineActivity.this, SearchEngineResultActivity.class);//跳转Activity
		Bundle bundle = new Bundle();//定义一个Bundle
		// The result screen reads the keyword from this "key" extra, so both sides must use the
		// same name.
		bundle.putString("key", keyword);//将需要传递的值放入bundle
		intent.putExtras(bundle); //给意图设置bundle
		startActivity(intent); //打开意图
		// Finishing here keeps the search screen off the back stack behind the results.
		finish();
	}
}
