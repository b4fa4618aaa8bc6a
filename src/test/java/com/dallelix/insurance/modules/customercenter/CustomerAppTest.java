package com.dallelix.insurance.modules.customercenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.cybelor.fosunhealth.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/**
 * What the customer centre's tests share: the customer tab, taps on what a screen shows, and the
 * result a closed screen hands back.
 */
public abstract class CustomerAppTest extends AppTest {

	/** Logs in and taps the customer tab; returns once the list and the guests' counter (its own reply) show. */
	protected MainActivity openCustomerTab() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_CUSTOMER).performClick();
		assertTrue(host.await(() -> Host.texts(main).containsAll(List.of("张伟", "6人")), 10000));
		return main;
	}

	/** Waits until the screen shows the text. */
	protected boolean shows(Activity activity, String text) {
		return host.await(() -> Host.texts(activity).contains(text), 10000);
	}

	/** The screen the app started last. */
	protected Activity next() throws Exception {
		assertTrue(host.awaitStart(10000));
		return host.follow();
	}

	/** Taps the visible text (the view around it that takes the tap). */
	protected void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		assertTrue(view.performClick());
		host.run(200);
	}

	protected void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** The dialog shown last. */
	protected View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog.getWindow().getDecorView();
	}

	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			if (text.equals(String.valueOf(t.getText().length() > 0 ? t.getText() : t.getHint()))) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts shown inside a view, in layout order. */
	protected static List<String> textsOf(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** Types into the edit field of a form row. */
	protected void type(Activity activity, int rowId, int fieldId, String text) {
		((EditText) activity.findViewById(rowId).findViewById(fieldId)).setText(text);
	}

	private final List<ShadowActivity.IntentForResult> startedForResult = new ArrayList<>();

	/** Closes child with the result it set and hands that to parent, as Android does. */
	protected void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		for (ShadowActivity.IntentForResult started; (started = shadowOf(parent).getNextStartedActivityForResult()) != null; ) {
			startedForResult.add(started);
		}
		int requestCode = -1;
		for (ShadowActivity.IntentForResult started : startedForResult) {
			if (started.intent.filterEquals(child.getIntent())) {
				requestCode = started.requestCode;
			}
		}
		assertTrue(requestCode != -1);
		shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.run(300);
	}
}
