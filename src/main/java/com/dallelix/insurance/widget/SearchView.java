/*
 * Combines a search field, a cancel control and a row of past searches, and reports searches and
 * cancels to one OnSearchListener. The editor's search action, or an Enter key press, sends the
 * field's trimmed text. A tap on a history entry fills the field with the entry and sends its text
 * untrimmed. History is read and written through the proposal module's data interface fetched from
 * HQAppManager, and setType rebuilds the row from that type's stored records.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.proposal.data.ProposalDataInterface;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;
import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * Search bar: the keyboard's search key reports the trimmed text, the cancel text cancels.
 * History lives in the proposal module's local database, keyed by search type. Once a type is
 * set, that type's history shows below the bar and a tap on an entry searches it again.
 */
public class SearchView extends LinearLayout implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText searchEditText;
    private HorizontalLinerLayout historyLayout;
    private OnSearchListener listener;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // A background set in XML is kept; only a view without one turns white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        inflate(context, R.layout.view_search_layout, this);
        searchEditText = (EditText) findViewById(R.id.search_edit);
        historyLayout = (HorizontalLinerLayout) findViewById(R.id.search_history);
        searchEditText.setOnEditorActionListener(this);
        findViewById(R.id.search_cancle).setOnClickListener(this);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public void setHintText(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    public CharSequence getHintText() {
        // Never returns null: a missing hint comes back as an empty string.
        return searchEditText.getHint() == null ? "" : searchEditText.getHint();
    }

    public void setSearchText(String text) {
        searchEditText.setText(text);
        // Puts the cursor after the new text.
        searchEditText.setSelection(searchEditText.length());
    }

    public void setType(String type) {
        // Entries of a previously set type are cleared first, so calling this again rebuilds the
        // row.
        historyLayout.removeAllViews();
        List<ProposalRecord> records = getHistory(type);
        int count = records == null ? 0 : records.size();
        for (int i = 0; i < count; i++) {
            TextView item = (TextView) inflate(getContext(), R.layout.item_search_history, null);
            item.setText(records.get(i).content);
            item.setOnClickListener(this);
            historyLayout.addView(item, new HorizontalLinerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // With no records, including a null list, the history row is hidden.
        historyLayout.setVisibility(count == 0 ? GONE : VISIBLE);
    }

    public void saveHistory(String type, String keyword) {
        // Only stores the keyword; the shown row changes on the next setType call.
        getDataInterface().saveSearch(type, keyword);
    }

    public List<ProposalRecord> getHistory(String type) {
        return getDataInterface().querySearchHistory(type);
    }

    private ProposalDataInterface getDataInterface() {
        return (ProposalDataInterface) HQAppManager.getModuleDataControl("proposal_module");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the IME search action or an Enter key-down; other actions return false and keep
        // the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (listener != null) {
                listener.onSearch(searchEditText.getText().toString().trim());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps on cancel and on history entries do nothing, not even filling the
        // field.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.search_cancle) {
            listener.onCancel();
        } else {
            // Any clicked view other than cancel is a history entry, since only those entries and
            // cancel have this listener.
            setSearchText(((TextView) v).getText().toString());
            listener.onSearch(((TextView) v).getText().toString());
        }
    }

    public interface OnSearchListener {
        void onSearch(String keyword);

        void onCancel();
    }
}
