/*
 * Searches study items by keyword and shows the matches in three dated sections over a dimmed
 * window. A search action on the input sets keyword and posts loadMessage. DataHandler then runs
 * getData, whose callback stores the StudyInfo result, or null on failure, and posts
 * refreshMessage, which rebuilds the adapter sections in refreshdata. The screen opens with empty
 * sections and a delayed keyboard, and it shows the no-data view only after the user has triggered
 * an editor action.
 */
package com.dallelix.insurance.modules.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.study.StudyUtil;
import com.dallelix.insurance.modules.study.activity.adapter.StudyListAdapter;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.StudyDTO;
import com.dallelix.insurance.modules.study.jsonbean.StudyInfo;
import com.dallelix.insurance.util.StatusBarUtil;
import com.cybelor.fosunhealth.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchCollectionActivity extends ActivityBase implements View.OnClickListener {
    private Context appContext;
    private EditText searchInput;
    private TextView cancelButton;
    private ViewGroup titleLayout;
    private ListView resultList;
    private LinearLayout emptyView;
    private StudyListAdapter searchAdapter;
    private View footerView;
    private StudyInfo studyInfo;
	private StudyUtil studyUtil;
	private List<StudyDTO> weekList, threeMonthList, olderList;
	private String keyword;

    // 相关服务
    StudyDataApi dataControl;

    private Handler handler;
    private final int loadMessage = 0x0;
    private final int refreshMessage = 0x1;
    private int offset = 0;
    private int limit = 100;
    private boolean firstVisit = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_collection);
        showActionBar(false);

        appContext = this.getApplicationContext();
        handler = new DataHandler(this);
        // Opaque black with its alpha set to 100 of 255, so the window behind shows through
        // dimmed.
        ColorDrawable cd = new ColorDrawable(0xFF000000);
        cd.setAlpha(100);
        setWindowBackground(cd);
        dataControl = (StudyDataApi) HQAppManager.getModuleDataControl("study");
        studyUtil = new StudyUtil(this);
        initView();
        initData();
    }

    public void initView() {
        titleLayout = (ViewGroup) findViewById(R.id.search_title);
        titleLayout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
        cancelButton = (TextView) findViewById(R.id.search_cancle);

    	footerView = getLayoutInflater().inflate(R.layout.search_item_footer, null);
    	footerView.setVisibility(View.VISIBLE);

        emptyView = (LinearLayout) findViewById(R.id.no_data);
        resultList = (ListView) findViewById(R.id.list);
        searchInput = (EditText) findViewById(R.id.search_value);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action marks the screen as visited, even one that starts no search,
                // so a later empty result shows the no-data view.
                firstVisit = false;
                // A search starts only for non-empty text and actionId 3, the value of
                // EditorInfo.IME_ACTION_SEARCH. Returning false leaves the editor's own handling
                // of the action in place.
                if(!searchInput.getText().toString().equals("") && actionId == 3)
	        	{
	        		keyword = searchInput.getText().toString();
	        		handler.sendEmptyMessage(loadMessage);
	        	}
                resultList.setBackgroundResource(R.color.white);
                return false;
            }
        });
        showKeyboardDelayed();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchAdapter = new StudyListAdapter(appContext);
        searchAdapter.setOnDetailClickListener(new StudyListAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(String infoId, String title) {
                studyUtil.startActivityForDetail(infoId, title);
            }
        });

        resultList.setAdapter(searchAdapter);
    }

    public void initData() {
    	// With studyInfo still null and firstVisit true, this first pass builds empty sections and
    	// keeps the list visible instead of the no-data view.
    	refreshdata();
    }

    @Override
    public void onClick(View view) {
    	view.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reruns the last search with the same keyword when a launched screen returns with request
        // code ACTION_READ or 20000.
        if (requestCode == StudyUtil.ACTION_READ || requestCode == 20000) {
            handler.sendEmptyMessage(loadMessage);
        }
    }

    public void getData() {
        showProgressDialog(true);
        // Every search asks for offset 0 with limit 100 and passes the keyword as last entered.
        dataControl.loadStudyInfoPage(keyword, offset, limit, new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }

            @Override
            public void onResult(int statusCode, String msg, Object result, Object tag) {
                showProgressDialog(false);
                // A failed request clears studyInfo but still posts a refresh, so the previous
                // sections are cleared instead of left on screen.
                if (statusCode != 0) {
                    studyInfo = null;
                    handler.sendEmptyMessage(refreshMessage);
                    return;
                }

                studyInfo = (StudyInfo)result;
                handler.sendEmptyMessage(refreshMessage);
            }
        });
    }

    public class DataHandler extends Handler
    {
        public DataHandler(SearchCollectionActivity activity)
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
             case loadMessage:
            	 getData();
            	 break;
             // There is no break here, but falling into default only breaks, so nothing else runs.
             case refreshMessage:
            	 refreshdata();
            default:
                break;
            }
        }
    }

    /**
     * Rebuilds the list from studyInfo, treating null as an empty StudyInfo. count adds the sizes
     * of the non-null lists: 2 this week, none in three months and a null older list give 2, which
     * keeps the list visible. A count of 0 shows the no-data view once the user has issued an
     * editor action.
     */
    public void refreshdata()
    {
    	if (studyInfo == null) studyInfo = new StudyInfo();
    	weekList = studyInfo.getWeekList();
	    threeMonthList = studyInfo.getThreemonthList();
	    olderList = studyInfo.getThreeMonthListAgo();
    	int count = 0;
    	if (weekList != null && weekList.size() > 0) count += weekList.size();
    	if (threeMonthList != null && threeMonthList.size() > 0) count += threeMonthList.size();
    	if (olderList != null && olderList.size() > 0) count += olderList.size();

        if (count <= 0 && !firstVisit) {
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Sections are cleared and re-added on every refresh, at indexes 0, 1 and 2 for the last
        // week, the last three months and earlier. The keyword is handed to the adapter along with
        // them.
        searchAdapter.clearSections();
        searchAdapter.setKeyword(keyword);
        searchAdapter.addSection("最近一个周收藏", weekList, 0);
        searchAdapter.addSection("近3个月收藏", threeMonthList, 1);
        searchAdapter.addSection("3个月以前收藏", olderList, 2);
    }

    /**
     * Shows the soft keyboard for the search box once, 998 ms after the call. The task runs on the
     * Timer's own background thread and cancels its timer first, so that thread ends after the
     * single run.
     */
    private void showKeyboardDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 998);
    }

}
