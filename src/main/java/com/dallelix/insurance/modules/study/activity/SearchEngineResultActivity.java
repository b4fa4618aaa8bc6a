/*
 * Lists the study content matching a keyword that arrives in the "key" extra. initData reads the
 * keyword and posts loadMessage to the inner handler, which calls getData. The request callback
 * either stores the list and posts refreshMessage, or on failure clears the list and calls refresh
 * directly. refresh switches between the list and the empty view and passes the keyword and data
 * to the adapter. Tapping an item opens its detail through StudyUtil, and returning with a
 * matching request code triggers a reload.
 */
package com.dallelix.insurance.modules.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.study.StudyUtil;
import com.dallelix.insurance.modules.study.activity.adapter.NewsAdapter;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.StudyDTO;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.util.StatusBarUtil;
import com.cybelor.fosunhealth.R;

import java.util.List;

public class SearchEngineResultActivity extends ActivityBase implements
		View.OnClickListener {
	private ViewGroup titleLayout; // 标题
	private Drawable titleBackground; // 标题背景颜色
	private LinearLayout backLayout; // 返回

	private TextView titleText; // 搜索关键字

	private RelativeLayout searchLayout;

	private ListView resultList;
	private View footerView;
	private NewsAdapter resultAdapter;
	private LinearLayout emptyLayout;// 结果为空

	private Context appContext;
	private String keyword;
	private List<StudyDTO> results;

	// 向handler传递的消息
	private final int loadMessage = 0;
	private final int refreshMessage = 1;

	private Handler handler;

	/**
	 * Only the first page is requested, with up to 100 items, since neither value changes
	 * anywhere.
	 */
	private int pageIndex = 0;
	private int pageSize = 100;

	private StudyUtil studyUtil;
	StudyDataApi dataControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		showActionBar(false);
		appContext = this.getApplicationContext();
		handler = new SearchResultHandler(this);
		dataControl = (StudyDataApi) HQAppManager.getModuleDataControl("study");
		studyUtil = new StudyUtil(this);
		initView();
		initData();

	}

	public void initView() {
		// title
		titleLayout = (ViewGroup) findViewById(R.id.result_title);
		titleLayout.setPadding(0,
				StatusBarUtil.getStatusBarHeight(SearchEngineResultActivity.this), 0, 0);

		footerView = getLayoutInflater().inflate(
				R.layout.search_item_footer, null);
		footerView.setVisibility(View.VISIBLE);
		resultList = (ListView) findViewById(R.id.result_list);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear.
		resultList.addFooterView(footerView);

		resultAdapter = new NewsAdapter(appContext);
		resultList.setAdapter(resultAdapter);

		backLayout = (LinearLayout) findViewById(R.id.back);
		titleText = (TextView) titleLayout.findViewById(R.id.tv);

		emptyLayout = (LinearLayout) findViewById(R.id.none);

		searchLayout = (RelativeLayout) titleLayout.findViewById(R.id.search);

		backLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		resultAdapter
				.setOnResultItemClickListener(new NewsAdapter.OnResultItemClickListener() {

					@Override
					public void onItemClick(String contentId, String typeId) {
						studyUtil.startActivityForDetail(contentId, typeId);
					}
				});
	}

	public void initData() {
		titleBackground = new ColorDrawable(getResources().getColor(
				R.color.titleBg));
		titleLayout.setBackground(titleBackground);
		// Requires the launching intent to carry extras with a "key" string, as
		// SearchEngineActivity.search provides.
		keyword = this.getIntent().getExtras().getString("key");
		titleText.setText(keyword);
		// 从服务器获取搜索结果
		handler.sendEmptyMessage(loadMessage);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// Opens a fresh search screen and closes this one, so the results are not kept behind
			// it.
			startActivity(new Intent(this, SearchEngineActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	public void getData() {
		showProgressDialog(true);
		dataControl.getChannelNews(keyword, pageIndex, pageSize, new RequestCallback() {
			@Override
			public void onResult(int code, String msg, Object result,
					Object extraValue) {
				showProgressDialog(false);
				// A non-zero code means failure: results is cleared and the empty view is shown at
				// once. On success the update goes through the handler before refresh.
				if (code != 0) {
					results = null;
				} else {
					results = (List<StudyDTO>) result;
					handler.sendEmptyMessage(refreshMessage);
					return;
				}
				refresh();
			}

			@Override
			public boolean isCancelled() {
				// Ties cancellation of the request to this activity being destroyed.
				return SearchEngineResultActivity.this.isPageDestroyed();
			}
		});
		return;
	}

	public void refresh() {

		// A null list and an empty list both count as no results and show the empty layout.
		if (results != null && results.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);

		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);

		}
		resultAdapter.setKeyword(keyword);
		resultAdapter.setData(results);
	}

	public class SearchResultHandler extends Handler {

		/**
		 * The argument is not stored; handleMessage reaches the activity through the inner-class
		 * reference. The no-argument Handler binds to the looper of the thread running onCreate,
		 * which is the main thread.
		 */
		public SearchResultHandler(SearchEngineResultActivity activity) {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadMessage:
				getData();
				break;
			case refreshMessage:
				refresh();
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For either of these request codes, any held results are emptied and the list is fetched
		// again through loadMessage.
		if (requestCode == StudyUtil.ACTION_READ
				|| requestCode == 20000) {
			if (results != null)
				results.clear();
			handler.sendEmptyMessage(loadMessage);
		}
	}

}
