/*
 * Base activity that opens any page named in its launch or new intent, and on each resume can ask
 * the task center for pending tasks. In onCreate it fetches the task-center control from
 * HQAppManager before queryTask can use it. It then posts dispatchPendingPage, which reads the
 * "pagebundle" extra and hands a non-empty page ID to onTaskPageEvent. Subclasses turn on the
 * resume query by overriding isTaskQueryEnabled. They can show a full-screen tappable overlay, and
 * a tap on it moves the task center to its next step.
 */
package com.dallelix.insurance.appbase;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.taskcenter.control.TaskCenterDataControl;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ModuleActivityBase;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.List;

public class ActivityBase extends ModuleActivityBase {

	/**
	 * Built lazily by showOverlay and set back to null by hideOverlay, so a later showOverlay
	 * builds and attaches a new view.
	 */
	private View overlayView;
	/**
	 * Set in onCreate from the "taskcenter" module, so it is null only before onCreate runs.
	 */
	TaskCenterDataControl taskCenterControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZALog.d("task", "activity base = " + this);
		taskCenterControl = HQAppManager.getModuleDataControl("taskcenter");

		// Runs on creation and again from onNewIntent, so a page request is handled whether the
		// activity is new or reused.
		dispatchPendingPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZALog.d("task", "onresume this = " + this);
		// Runs on every resume, not just the first, so tasks raised while the page was in the
		// background are also picked up.
		queryTask();
	}

	public void queryTask(){
		if (isTaskQueryEnabled()) {
			// Reporting the callback as cancelled once the page is destroyed lets the control drop
			// a result that arrives after the activity is gone.
			taskCenterControl.queryTasks(new RequestCallback() {
				@Override
				public void onResult(int errorCode, String message, Object data, Object extra) {
					// Error code 0 with non-null data counts as success. Only the first task in
					// the list is handled, and an empty list does nothing.
					if (errorCode == 0 && data != null) {
						List<TaskItemData> list = (List<TaskItemData>) data;
						ZALog.d("task", "list size = " + list.size());
						if (list.size() > 0) {
							taskCenterControl.handleTask(ActivityBase.this, list.get(0));
						}
					}
				}

				@Override
				public boolean isCancelled() {
					return isPageDestroyed();
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes the posted getIntent() in dispatchPendingPage read the
		// new extras rather than the original launch intent.
		setIntent(intent);
		dispatchPendingPage();
	}

	protected void showOverlay(Bundle appData) {
		if (appData == null) {
			return;
		}
		// -1 marks a missing "overridedrawable" key, and in that case no overlay is shown or
		// changed.
		int overrideDrawable = appData.getInt("overridedrawable", -1);
		if (overrideDrawable == -1) {
			return;
		}
		Drawable drawable = getResources().getDrawable(overrideDrawable);

		// When the overlay already exists, only its background is swapped, so repeated calls never
		// stack views.
		if (overlayView == null) {
			overlayView = new FrameLayout(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			overlayView.setLayoutParams(layoutParams);
			// The activity's layout must contain activity_root_view for the overlay to be attached
			// there.
			ViewGroup root = (ViewGroup) findViewById(R.id.activity_root_view);
			root.addView(overlayView);
			overlayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The overlay is removed before the task step runs, so a step that shows a new
					// overlay starts from a fresh view.
					hideOverlay();
					if (taskCenterControl != null) {
						taskCenterControl.handleTaskStep(ActivityBase.this, null);
					}
				}
			});
		}

		overlayView.setBackground(drawable);
	}

	protected void hideOverlay() {
		if (overlayView != null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.activity_root_view);
			root.removeView(overlayView);
			overlayView = null;
		}
	}

	private void dispatchPendingPage() {
		// The read is deferred through uiHandler instead of running inside onCreate or onNewIntent
		// itself.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Bundle extras = getIntent().getBundleExtra("pagebundle");
				if (extras != null) {
					String pageId = extras.getString("pageid");
					if (!StringUtils.isEmpty(pageId)) {
						onTaskPageEvent(pageId, extras);
					}
				}
			}
		});
	}

	/**
	 * Hook for subclasses. The default only logs the page ID.
	 */
	protected void onTaskPageEvent(String pageId, Bundle extras) {
		ZALog.d("task", "handle task page event, page = " + pageId);
	}

	/**
	 * Off by default, so queryTask does nothing unless a subclass returns true.
	 */
	protected boolean isTaskQueryEnabled() {
		return false;
	}
}
