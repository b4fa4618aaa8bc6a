/*
 * Runs a search page whose behaviour is set by the intent extras type, hint, help and extra. On
 * create it binds views, pads the search bar for the status bar, and builds the search presenter.
 * It then reads past keywords for the type on an IO thread and shows them on the main thread,
 * either as tappable chips or as the help text when there are none. A search swaps the history
 * panel for a result fragment chosen by type. Cancelling returns RESULT_OK with a hasChange flag
 * taken from the proposal fragment, if one was created.
 */
package com.dallelix.insurance.modules.proposal.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.proposal.ProposalContract;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;
import com.dallelix.insurance.modules.product.list.ProductListFragment;
import com.dallelix.insurance.modules.proposal.fragment.ProposalListFragment;
import com.dallelix.insurance.modules.proposal.presenter.ProposalSearchPresenter;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.widget.HorizontalLinerLayout;
import com.dallelix.insurance.widget.SearchView;
import com.dallelix.insurance.widget.dialog.ConfirmDialog2;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Also acts as an Action1<View>, so click streams from ViewClickUtils deliver their views straight
 * to call.
 */
public class SearchActivity extends ActivityBase implements ProposalContract.ProposalSearchView, SearchView.OnSearchListener, Action1<View> {

    SearchView searchView;
    LinearLayout historyLayout;
    HorizontalLinerLayout historyItemLayout;
    TextView historyClearTextView;
    TextView historyEmptyView;
    FrameLayout resultLayout;

    private ConfirmDialog2 clearDialog;

    private ProposalContract.ProposalSearchPresenter presenter;

    /**
     * The "type" extra; it keys the stored search history and is passed to the presenter.
     */
    private String searchType;

    private InputMethodManager inputMethodManager;

    /**
     * Set only when the result fragment is a ProposalListFragment; the cancel paths read
     * hasChanged from it, and use false while it is null.
     */
    private ProposalListFragment proposalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            // The light status bar flag needs API 23. LAYOUT_FULLSCREEN draws the content under
            // the status bar, and padSearchViewForStatusBar pads the search bar to make up for that.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        searchType = getIntent().getStringExtra("type");
        String hint = getIntent().getStringExtra("hint");
        String help = getIntent().getStringExtra("help");
        String extra = getIntent().getStringExtra("extra");
        showActionBar(false);
        setContentView(R.layout.activity_search_layout);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Fills the view fields through SearchActivity_ViewBinding; every line below that touches
        // searchView or the history views depends on it.
        ButterKnife.bind(this);
        padSearchViewForStatusBar();
        searchView.setHintText(hint);
        searchView.setOnSearchListener(this);
        historyEmptyView.setText(help);

        // The instance is not kept here: the presenter field is assigned only in setPresenter,
        // which also starts it.
        new ProposalSearchPresenter(this, searchType, extra);

        // Only the clear-history text is wired here; the history chips are wired one by one in
        // renderHistory.
        ViewClickUtils.clicks(historyClearTextView).subscribe(this);

        // Reading history off the main thread and observing on mainThread keeps view changes on
        // the UI thread; an error is only printed, leaving the history views as the layout set
        // them.
        Observable.just(searchType).subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return queryHistory((String) o);
            }

            List<ProposalRecord> queryHistory(final String type) {
                return searchView.getHistory(type);
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                applyHistory((List<ProposalRecord>) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }

            void applyHistory(List<ProposalRecord> data) {
                setHistoryList(data);
            }
        });

    }

    /**
     * Adds the status bar height to the current top padding, for example 8px plus a 24px bar gives
     * 32px; each further call would add the height again.
     */
    private void padSearchViewForStatusBar() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup parent = (ViewGroup) searchView.getParent();
        searchView.setPadding(searchView.getPaddingLeft(), searchView.getPaddingTop()+statusBarHeight, searchView.getPaddingRight(), searchView.getPaddingBottom());
    }

    @Override
    public void call(View view) {
        handleClick(view);
    }

    /**
     * Ids pick the cancel and clear actions; any other view is treated as a history chip only when
     * its tag is a ProposalRecord set by renderHistory.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.search_cancle:
                Intent intent = new Intent();
                // With no proposal result fragment created yet, hasChange is false.
                intent.putExtra("hasChange", proposalFragment != null ? proposalFragment.hasChanged() : false);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.clear_history:
                showClearDialog();
                break;
            default:
                Object obj = view.getTag();
                if (obj != null && obj instanceof ProposalRecord) {

                    // Re-runs a past search: fills the box with the record's text, saves it
                    // through the presenter, and hides the keyboard if the input service was
                    // found.
                    String type = ((ProposalRecord) obj).content;
                    searchView.setSearchText(type);
                    presenter.saveKeyword(type);
                    if (null != inputMethodManager) {
                        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                }
        }

    }


    /**
     * The dialog is built once and reused; its confirm listener is set again on every show and
     * calls presenter.loadHistory.
     */
    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog2(this, R.style.dialog_normal);
        }
        clearDialog.setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                presenter.loadHistory();
            }
        });
        clearDialog.show();
    }

    @Override
    public void setPresenter(ProposalContract.ProposalSearchPresenter presenter) {
        this.presenter = presenter;
        // The presenter starts as soon as it is attached, so it should be ready for calls before
        // passing itself in.
        presenter.start();
    }

    @Override
    public ProposalContract.ProposalSearchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setHistoryList(List<ProposalRecord> records) {
        // A null or empty list shows the help text instead of the chips.
        if (records == null || records.isEmpty()) {
            setHistoryVisible(true);
        } else {
            setHistoryVisible(false);
            renderHistory(records);
        }
    }

    @Override
    public void onSearch(String type) {
        // Empty text is not written to the stored history but is still passed to the presenter.
        if (!TextUtils.isEmpty(type)) {
            searchView.saveHistory(searchType, type);
        }
        presenter.saveKeyword(type);
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent();
        intent.putExtra("hasChange", proposalFragment == null ? false : proposalFragment.hasChanged());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void search(String type, String text) {
        showResultFragment(type, text);
        historyLayout.setVisibility(View.GONE);
        historyEmptyView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 执行搜索结果
     */
    private void showResultFragment(String type, String keyword) {
        FragmentManager fm = getSupportFragmentManager();
        // Fragments are tagged by search type, so a second search of the same type reuses the
        // first fragment: it is only shown, and the new keyword is not put into its arguments.
        Fragment resultFragment = fm.findFragmentByTag(type);
        if (resultFragment == null) {
            Class<? extends Fragment> fragmentClass = resolveFragmentClass(type);
            // An unknown type adds nothing.
            if (fragmentClass == null) {
                return;
            }
            try {
                // newInstance needs a public no-argument constructor; if it fails, the error is
                // printed and no fragment is added.
                Fragment fragment = fragmentClass.newInstance();
                if (fragment instanceof ProposalListFragment) {
                    proposalFragment = (ProposalListFragment) fragment;
                }
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                fragment.setArguments(bundle);
                fm.beginTransaction().add(R.id.result_layout, fragment, type).commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            fm.beginTransaction().show(resultFragment).commit();
        }
    }

    private Class<? extends Fragment> resolveFragmentClass(String type) {
        // Maps "proposal" and "product_center" to their list fragments, and any other value to
        // null; a null type throws NullPointerException at the switch.
        switch (type) {
            case "proposal":
                return ProposalListFragment.class;
            case "product_center":
                return ProductListFragment.class;
            default:
                return null;
        }
    }

    @Override
    public void showMessage(String messaage) {
        Toast.makeText(this, messaage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getHint() {
        // Returns the search bar's hint as plain text.
        return searchView.getHintText().toString();
    }

    @Override
    public void close() {
        finish();
    }

    private void renderHistory(List<ProposalRecord> records) {
        // Clearing first keeps chips from piling up when history is shown again. Each chip carries
        // its record as a tag, so handleClick can re-run that search.
        historyItemLayout.removeAllViews();
        TextView textView;
        for (ProposalRecord record : records) {
            textView = (TextView) View.inflate(this, R.layout.view_item_search_history_item, null);
            textView.setText(record.content);
            textView.setTag(record);
            historyItemLayout.addView(textView);
            ViewClickUtils.clicks(textView).subscribe(this);
        }
    }

    private void setHistoryVisible(boolean visible) {
        // true shows the help text and hides the history list; false does the reverse; the result
        // panel is hidden in both cases.
        historyLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        historyEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(View.GONE);
    }
}
