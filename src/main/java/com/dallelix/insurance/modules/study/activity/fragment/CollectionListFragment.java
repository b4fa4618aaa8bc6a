/*
 * Lists the user's collected study items in three time-grouped sections and lets the user delete
 * them one at a time or in bulk. onViewCreated finds the views and then posts message 5. The
 * handler calls loadData, and a successful reply posts 4 so bindData fills the adapter and the
 * title count. The edit button shows a footer with select-all and delete. Delete copies the
 * adapter's selection into selectedIds, asks for confirmation, and then deleteRecords submits
 * those ids. A successful delete clears the edit flag, tells the listener, and reloads through
 * message 5.
 */
package com.dallelix.insurance.modules.study.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.study.StudyUtil;
import com.dallelix.insurance.modules.study.activity.CollectionActivity;
import com.dallelix.insurance.modules.study.activity.adapter.StudyListAdapter;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.StudyDTO;
import com.dallelix.insurance.modules.study.jsonbean.StudyInfo;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.ConfirmDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CollectionListFragment extends OnResultListener {

	/**
	 * Section type codes passed to addSection for the week, three-month and older buckets, in that
	 * order.
	 */
	public static int TYPE_FIRST = 0;
	public static int TYPE_SECOND = 1;
	public static int TYPE_THIRD = 2;

	/**
	 * Package-private and may stay null; both call sites check it before use.
	 */
	CollectionEditListener editListener; // 编辑模式回调

	public interface CollectionEditListener {
		/**
		 * Receives true when the edit button is pressed and false after a successful delete;
		 * exitEditMode does not call it.
		 */
		void onEditModeChanged(boolean editMode);
	}

	private View rootView;
	private Context context;
	private CollectionActivity activity;
	private ListView listView;
	private StudyListAdapter adapter;
	/**
	 * Null until onViewCreated, so requestData and refreshData must not run before it.
	 */
	private Handler handler;

	// 全选布局相关
	private RelativeLayout footerLayout;
	private LinearLayout selectAllLayout;
	private TextView deleteButton;

	// 编辑按钮
	private LinearLayout editButton;

	private RelativeLayout subTitleLayout;

	// 标题栏标题
	private TextView titleText;
	
	private StudyUtil studyUtil;
	StudyDataApi dataApi;
	private LinearLayout noDataLayout;

	private boolean editMode = false; // 是否处于编辑模式
	/**
	 * offset and limit are never reassigned, so each load asks for at most 100 items from offset
	 * 0.
	 */
	private int offset = 0;
	private int limit = 100;

	private boolean selectAll = false; // 是否全选

	// 选择相关变量
	private List<String> selectedIds = new ArrayList<>();
	private ImageView selectAllImage;

	// 确认对话框
	private ConfirmDialog confirmDialog;

	private StudyInfo studyInfo;

	private List<StudyDTO> weekList;
	private List<StudyDTO> threeMonthList;
	private List<StudyDTO> threeMonthListAgo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment_collection);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires the host to be a CollectionActivity; any other host throws ClassCastException
		// here.
		this.activity = (CollectionActivity) getActivity();
		this.rootView = view;
		this.context = activity.getApplicationContext();
		this.handler = new CollectionHandler(this);
		// The data API is looked up by the module key "study" and cast, so that key must map to a
		// StudyDataApi.
		dataApi = (StudyDataApi) HQAppManager.getModuleDataControl("study");
		studyUtil = new StudyUtil(activity);
		// initViews must run first because the queued load ends in bindData, which writes into the
		// views found there.
		initViews();
		requestData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onVisibleToUser() {
		super.onVisibleToUser();
		if (!isReady)
			return;
		showProgress(false);
	}

	public void initViews() {
		listView = rootView.findViewById(R.id.list);
		adapter = new StudyListAdapter(context);

		// 设置详情点击监听器
		adapter.setOnDetailClickListener(new StudyListAdapter.OnDetailClickListener() {
			@Override
			public void onDetailClick(String studyId,String studyType) {
				studyUtil.startActivityForDetail(studyId,studyType);
			}
		});

		// 设置选择变化监听器
		adapter.setOnSelectionChangeListener(new StudyListAdapter.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged(String studyId) {
				// 当用户选择某个项目时，只选择单个项目进行删除
				selectedIds.clear();
				selectedIds.add(studyId);
				deleteRecords(selectedIds);
			}
		});

		// 设置全选监听器
		adapter.setOnSelectAllListener(new StudyListAdapter.OnSelectAllListener() {
			@Override
			public void onSelectAll() {
				updateSelectAllState();

			}
		});

		listView.setAdapter(adapter);

		noDataLayout = rootView.findViewById(R.id.no_data);

		titleText = rootView.findViewById(R.id.fragment_str);

		footerLayout = rootView.findViewById(R.id.collection_footer);
		selectAllLayout = rootView.findViewById(R.id.select_all);
		deleteButton = rootView.findViewById(R.id.del_collection);
		subTitleLayout = rootView.findViewById(R.id.subTitle);

		selectAllImage = rootView.findViewById(R.id.select_all_img);
		
		editButton = rootView.findViewById(R.id.btn_edit);

		confirmDialog = new ConfirmDialog();
		confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener2() {
			@Override
			public void onConfirm() {
				// Sends whatever selectedIds holds at confirm time, which showDeleteConfirm filled
				// just before showing the dialog.
				deleteRecords(selectedIds);
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMode = true;
				if (editListener != null) {
					editListener.onEditModeChanged(editMode);
				}
				updateEditMode();
			}
		});

		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换全选状态
				selectAll = !selectAll;
				adapter.toggleSelectAll();

				updateSelectAllState();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirm();
			}
		});

	}

	public void refreshData() {
		// Unlike requestData, this shows progress before posting; both defer loadData to the
		// handler's next turn.
		showProgress(true);
		handler.sendEmptyMessage(5);
	}

	public void requestData() {
		handler.sendEmptyMessage(5);
	}


	/**
	 * 显示删除确认对话框
	 */
	public void showDeleteConfirm() {
		selectedIds.clear();
		adapter.isAllSelected();
		// Rebuilt from the adapter on every call. For example, three selected rows give a message
		// count of 3; with none selected, a toast is shown and no dialog opens.
		selectedIds.addAll(adapter.getSelectedIds());

		if (selectedIds == null || selectedIds.size() == 0) {
			ToastUtil.show(context, "您还没有选择内容哦~");
			return;
		}
		confirmDialog.setMessage("确定删除" + selectedIds.size() + "个收藏吗？");
		confirmDialog.show(getFragmentManager(), "");
	}

	/**
	 * 更新全选状态
	 */
	public void updateSelectAllState() {
		// 更新全选图标
		if (adapter.isAllSelected()) {
			selectAllImage.setImageResource(R.mipmap.icon_user_select_c);
		} else {
			selectAllImage.setImageResource(R.mipmap.icon_user_select_n);

		}

		// 刷新列表以更新选择状态
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新编辑模式状态
	 */
	public void updateEditMode() {
		adapter.setEditMode(editMode);

		if (editMode) {
			// In edit mode the footer replaces the subtitle bar; leaving edit mode swaps them back
			// and refreshes the select-all icon.
			footerLayout.setVisibility(View.VISIBLE);
			subTitleLayout.setVisibility(View.GONE);
		} else {
			footerLayout.setVisibility(View.GONE);
			subTitleLayout.setVisibility(View.VISIBLE);
			updateSelectAllState();
		}
	}

	/**
	 * 设置编辑模式监听器
	 */
	public void setEditListener(CollectionEditListener listener) {
		this.editListener = listener;
	}

	/**
	 * 退出编辑模式
	 */
	public void exitEditMode() {
		editMode = false;
		updateEditMode();
	}

	public void loadData() {
		showProgress(true);

		// Requests the "collection" list; isCancelled reports page destruction to the data layer.
		dataApi.loadStudyList("collection", offset, limit, new RequestCallback() {
			@Override
			public boolean isCancelled() {
				return isPageDestroyed();
			}

			@Override
			public void onResult(int code, String msg, Object data, Object obj) {
				showProgress(false);
				if (code != 0) {
					// On failure a new StudyInfo is bound inline, replacing the previous lists
					// instead of leaving them on screen.
					studyInfo = new StudyInfo();
					bindData();
					return;
				}
				studyInfo = (StudyInfo) data;
				handler.sendEmptyMessage(4);
			}
		});
	}

	public void bindData() {

		weekList = studyInfo.getWeekList();
		threeMonthList = studyInfo.getThreemonthList();
		threeMonthListAgo = studyInfo.getThreeMonthListAgo();

		// Null or empty lists add nothing. For example, week 2, three-month 3 and older null give
		// 5, shown as the title count.
		int countItem = 0;
		if (weekList != null && weekList.size() > 0 ) {
			countItem += weekList.size();
		}
		if (threeMonthList != null && threeMonthList.size() > 0) {
			countItem += threeMonthList.size();
		}
		if (threeMonthListAgo != null && threeMonthListAgo.size() > 0) {
			countItem += threeMonthListAgo.size();
		}

		// With zero items the list and subtitle are hidden and the no-data layout is shown
		// instead.
		if (countItem > 0 ) {
			listView.setVisibility(View.VISIBLE);
			subTitleLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}else {
			listView.setVisibility(View.GONE);
			subTitleLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
		titleText.setText("收藏（"+countItem+"）");

		// Runs on every bind before the three sections are re-added; lists go in as received, null
		// included.
		adapter.clearSections();
		adapter.addSection("最近一周收藏", weekList, TYPE_FIRST);
		adapter.addSection("近3个月收藏", threeMonthList, TYPE_SECOND);
		adapter.addSection("3个月以前收藏", threeMonthListAgo, TYPE_THIRD);


	}

	public void deleteRecords(List<String> selectedIds) {
		showProgress(true);

		// The first two string arguments are "" and "1" here; the history screen passes them the
		// other way round.
		dataApi.submitStudyRecord("", "1", selectedIds, new RequestCallback() {
			@Override
			public boolean isCancelled() {
				return isPageDestroyed();
			}

			@Override
			public void onResult(int code, String msg, Object data, Object obj) {
				showProgress(false);
				// On failure, edit mode and the selection are left as they were.
				if (code != 0) {
					ToastUtil.show(context, "删除失败");
					return;
				}
				ToastUtil.show(context, "删除成功");

				// 删除成功后更新界面
				editMode = false;
				if (editListener != null) {
					editListener.onEditModeChanged(editMode);
				}
				handler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * Built with the no-argument Handler constructor inside onViewCreated, so it runs on the main
	 * thread's Looper. As an inner class it calls the fragment's methods directly.
	 */
	private class CollectionHandler extends Handler {

		private WeakReference<CollectionListFragment> fragmentRef;

		public CollectionHandler(CollectionListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		// 5：请求列表数据；4：绑定已加载的数据
		@Override
		public void handleMessage(Message msg) {
			// Codes other than 5 and 4 are ignored.
			switch (msg.what) {
				case 5:
					loadData();
					break;
				case 4:
					bindData();
					break;
			}
		}
	}
}
