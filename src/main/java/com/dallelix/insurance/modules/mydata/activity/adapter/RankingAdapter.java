/*
 * Binds ranking rows: place, avatar, name and the ranked figure. setData stores the list together
 * with the rank type, so the income format and the rows change in one refresh.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.modules.mydata.jsonbean.RankingDTO;
import com.dallelix.insurance.util.ToastUtil;
import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * Ranking rows: place, avatar, name and the ranked figure. Premiums are shown as amounts, HQ
 * coins as they come.
 */
public class RankingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RankingDTO> rankings;
    private String rankType;

    public RankingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference; rankType applies to every row and decides how income is
     * formatted.
     */
    public void setData(List<RankingDTO> rankings, String rankType) {
        this.rankings = rankings;
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankings == null ? 0 : rankings.size();
    }

    @Override
    public Object getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One layout serves every row, and all four fields are rebound below, so a recycled view
        // carries no stale data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ranking, parent, false);
        }
        // With rankType "prepaidPrem" the income goes through ToastUtil.formatAmount; any other
        // type, such as HQ coins, shows the raw string. The DTO getters turn nulls into "", so
        // setText never gets null.
        RankingDTO dto = rankings.get(position);
        ((TextView) convertView.findViewById(R.id.ranking_no)).setText(dto.getRanking());
        ((SimpleDraweeView) convertView.findViewById(R.id.ranking_icon)).setImageURI(dto.getImgHeader());
        ((TextView) convertView.findViewById(R.id.ranking_name)).setText(dto.getName());
        ((TextView) convertView.findViewById(R.id.ranking_income)).setText("prepaidPrem".equals(rankType)
                ? ToastUtil.formatAmount(dto.getIncome()) : dto.getIncome());
        return convertView;
    }
}
