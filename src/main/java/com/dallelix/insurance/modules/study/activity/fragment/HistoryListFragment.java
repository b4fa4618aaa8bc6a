/*
 * Shows the user's browsing history as a three-section list with edit, select-all and delete, plus
 * a back button that finishes the host activity. Loading runs through HistoryHandler: requestData
 * posts 5, loadData fetches the "history" list, and a successful reply posts 4 so bindData
 * rebuilds the sections. Deletion goes through showDeleteConfirm and the confirm dialog to
 * deleteRecords. Its success clears edit mode, notifies the listener and posts 5 again. Unlike the
 * collection screen, bindData here sets no title count.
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

public class HistoryListFragment extends OnResultListener {

	/**
	 * Section type codes handed to addSection, one per time bucket, in the order the sections are
	 * added.
	 */
	public static int TYPE_FIRST = 0;
	public static int TYPE_SECOND = 1;
	public static int TYPE_THIRD = 2;



	/**
	 * May be null; both call sites check it before notifying.
	 */
	HistoryEditListener editListener; // 编辑模式回调

	public interface HistoryEditListener {
		void onEditModeChanged(boolean editMode);
	}

	private View rootView;
	private Context context;
	private CollectionActivity activity;
	private ListView listView;
	private StudyListAdapter adapter;
	private Handler handler;

	// 全选布局相关
	private RelativeLayout footerLayout;
	private LinearLayout selectAllLayout;
	private TextView deleteButton;

	// 编辑按钮
	private LinearLayout editButton;
	/**
	 * Shown instead of the list when bindData counts zero items.
	 */
	private LinearLayout noDataLayout;

	// 返回按钮
	private TextView backButton;
	private StudyUtil studyUtil;
	StudyDataApi dataApi;

	private boolean editMode = false; // 是否处于编辑模式
	private int offset = 0;
	/**
	 * Never reassigned, so every request uses offset 0 and asks for at most 100 items.
	 */
	private int limit = 100;

	private boolean selectAll = false; // 是否全选



	// 选择相关变量
	private List<String> selectedIds = new ArrayList<>();
	private ImageView selectAllImage;

	// 确认对话框
	private ConfirmDialog confirmDialog;

	/**
	 * Replaced on every load result; bindData reads its three lists.
	 */
	private StudyInfo studyInfo;

	private List<StudyDTO> weekList;
	private List<StudyDTO> threeMonthList;
	private List<StudyDTO> threeMonthListAgo;

	private RelativeLayout subTitleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment_history);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host must be a CollectionActivity, the same host type as the collection screen, or
		// the cast throws.
		this.activity = (CollectionActivity) getActivity();
		this.rootView = view;
		this.context = activity.getApplicationContext();
		// Created here, so requestData and refreshData throw NullPointerException if called before
		// onViewCreated.
		this.handler = new HistoryHandler(this);
		dataApi = (StudyDataApi) HQAppManager.getModuleDataControl("study");
		studyUtil = new StudyUtil(activity);
		// Views are found before the first load is queued because bindData writes into them.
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
			public void onDetailClick(String studyId, String studyType) {
				studyUtil.startActivityForDetail(studyId, studyType);
			}
		});

		// 设置选择变化监听器
		adapter.setOnSelectionChangeListener(new StudyListAdapter.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged(String studyId) {
				// 当用户选择某个项目时，只选择单个项目进行删除
				selectedIds.clear();
				// An adapter selection change deletes that single id immediately, without the
				// confirm dialog, overwriting ids gathered for a bulk delete.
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

		footerLayout = rootView.findViewById(R.id.collection_footer);
		selectAllLayout = rootView.findViewById(R.id.select_all);
		deleteButton = rootView.findViewById(R.id.del_collection);
		subTitleLayout = rootView.findViewById(R.id.subTitle);

		selectAllImage = rootView.findViewById(R.id.select_all_img);
		editButton = rootView.findViewById(R.id.btn_edit);
		backButton = rootView.findViewById(R.id.study);

		confirmDialog = new ConfirmDialog();
		confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener2() {
			@Override
			public void onConfirm() {
				// Reads selectedIds at confirm time, as filled by showDeleteConfirm.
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
				// Selection state lives in the adapter; the icon update below asks it whether all
				// rows are selected.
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

		// 返回按钮点击事件
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the host activity, closing the whole screen rather than only this
				// fragment.
				activity.finish();
			}
		});

	}

	public void requestData() {

		// The load is deferred to the handler rather than run inline; refreshData differs only by
		// showing progress first.
		handler.sendEmptyMessage(5);
	}

	public void refreshData() {
		showProgress(true);
		handler.sendEmptyMessage(5);
	}

	/**
	 * 显示删除确认对话框
	 */
	public void showDeleteConfirm() {
		selectedIds.clear();
		adapter.isAllSelected();
		// Rebuilt from the adapter each time. For example, two selected rows produce a message
		// counting 2, and zero shows a toast without opening the dialog.
		selectedIds.addAll(adapter.getSelectedIds());

		if (selectedIds == null || selectedIds.size() == 0) {
			ToastUtil.show(context, "您还没有选择内容哦~");
			return;
		}
		confirmDialog.setMessage("确定删除" + selectedIds.size() + "个历史吗？");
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
		// The adapter gets the flag first; leaving edit mode also re-renders the select-all icon
		// and the list.
		adapter.setEditMode(editMode);

		if (editMode) {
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
	public void setEditListener(HistoryEditListener listener) {
		this.editListener = listener;
	}

	/**
	 * 退出编辑模式
	 */
	public void exitEditMode() {
		// Only local state changes here; the edit listener is not notified on this path.
		editMode = false;
		updateEditMode();
	}


	// Load data with pagination
	public void loadData() {
		showProgress(true);
		// Same request as the collection screen but with the "history" key; isCancelled reports
		// page destruction to the data layer.
		dataApi.loadStudyList("history", offset, limit, new RequestCallback() {
			@Override
			public boolean isCancelled() {
				return isPageDestroyed();
			}

			@Override
			public void onResult(int code, String msg, Object data, Object obj) {
				showProgress(false);
				if (code != 0) {
					// A failed load binds a new StudyInfo inline, so the old lists are replaced
					// rather than kept.
					studyInfo = new StudyInfo();
					bindData();
					return;
				}
				studyInfo = (StudyInfo) data;
				handler.sendEmptyMessage(4);
			}
		});
	}

	// Bind data to the adapter and update UI
	public void bindData() {

		threeMonthList = studyInfo.getThreemonthList();
		weekList = studyInfo.getWeekList();
		threeMonthListAgo = studyInfo.getThreeMonthListAgo();

		int countItem = 0;
		// Counts only non-null, non-empty lists. For example, 4 + 0 + null gives 4, which picks
		// the list over the no-data layout; no title is updated.
		if (threeMonthList != null && threeMonthList.size() > 0) {
			countItem += threeMonthList.size();
		}
		if (weekList != null && weekList.size() > 0) {
			countItem += weekList.size();
		}
		if (threeMonthListAgo != null && threeMonthListAgo.size() > 0) {
			countItem += threeMonthListAgo.size();
		}

		if (countItem > 0 ) {
			listView.setVisibility(View.VISIBLE);
			subTitleLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}else {
			listView.setVisibility(View.GONE);
			subTitleLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}

		// Runs on every bind before the sections are re-added; lists go in as received, null
		// included.
		adapter.clearSections();
		adapter.addSection("今天浏览", weekList, TYPE_FIRST);
		adapter.addSection("最近一周浏览", threeMonthList, TYPE_SECOND);
		adapter.addSection("最近两个月浏览", threeMonthListAgo, TYPE_THIRD);


	}


	public void deleteRecords(List<String> selectedIds) {
		showProgress(true);
		// The first two string arguments are "1" and "" here, the reverse of the collection
		// screen.
		dataApi.submitStudyRecord("1", "", selectedIds, new RequestCallback() {
			@Override
			public boolean isCancelled() {
				return isPageDestroyed();
			}

			@Override
			public void onResult(int code, String msg, Object data, Object obj) {
				showProgress(false);
				// Failure leaves edit mode and the selection untouched.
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
	 * Made with the no-argument Handler constructor during onViewCreated, so messages run on the
	 * main thread's Looper. As an inner class it calls the fragment's methods directly.
	 */
	private class HistoryHandler extends Handler {

		private WeakReference<HistoryListFragment> fragmentRef;

		public HistoryHandler(HistoryListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		// 5：请求列表数据；4：绑定已加载的数据
		@Override
		public void handleMessage(Message msg) {
			// Codes other than 5 and 4 fall through with no action.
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
