/*
 * Binds study contents to list rows: picture, title with the search keyword in blue, and a kind
 * label. setData refreshes the list; setKeyword and the click listener are read when rows bind or
 * are tapped. Taps report the row's content id and type to the listener.
 */
package com.dallelix.insurance.modules.study.activity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.study.jsonbean.StudyDTO;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Study contents in a list: picture, title (keyword in blue) and kind; a tap reports the content.
 */
public class NewsAdapter extends BaseAdapter {
    /**
     * Type codes: "1" shows 文章 and "2" shows 视频; any other value, null included, shows 音频.
     */
    public static final String TYPE_ARTICLE = "1";
    public static final String TYPE_VIDEO = "2";

    private Context context;
    private List<StudyDTO> data;
    private String keyword;
    private OnResultItemClickListener listener;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<StudyDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * This does not refresh by itself; the new keyword shows after the next setData or redraw.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnResultItemClickListener(OnResultItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, since one layout serves all rows and each field is rebound
        // below.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_study_news, null);
        // item is final so the click listener below reports this row's content.
        final StudyDTO item = data.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.news_pic)).setImageURI(item.getPic());
        ((TextView) view.findViewById(R.id.news_title)).setText(highlight(item.getTitle(), keyword));
        ((TextView) view.findViewById(R.id.news_type)).setText(TYPE_ARTICLE.equals(item.getType()) ? "文章"
                : TYPE_VIDEO.equals(item.getType()) ? "视频" : "音频");
        // A new listener is set on every bind, so a recycled view reports the row it now shows.
        // listener is read at click time, so one set later still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getContentId(), item.getType());
                }
            }
        });
        return view;
    }

    /**
     * The text with every occurrence of the keyword in blue.
     */
    public static CharSequence highlight(String text, String keyword) {
        // Empty or null text or keyword returns text unchanged, which may itself be null.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // The search resumes after each match, so matches never overlap and are case-sensitive.
        // With "abcab" and "ab", it colours 0 to 2 and 3 to 5, then indexOf returns -1. With "aaa"
        // and "aa", only 0 to 2 is coloured.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            // A new span is made for each match, because one span object can cover only one range.
            span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor2(R.color.blue)), i, i + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public interface OnResultItemClickListener {
        void onItemClick(String contentId, String type);
    }
}
