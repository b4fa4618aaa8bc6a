/*
 * Shows one month's first-year commission rows. onCreate reads the Calendar extra, sets the title,
 * and wires an inline adapter over the commissions list. It then asks IncomeContract for page 1 of
 * that month. The subscriber fills the shared list and notifies the adapter. onDestroy
 * unsubscribes so a late reply is not delivered to a finished activity. DividerDecoration draws
 * the thin lines between rows.
 */
package com.dallelix.insurance.modules.income.activity;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.income.bean.AnnualCommission;
import com.dallelix.insurance.modules.income.data.IncomeContract;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * The first-year commissions of the month passed as "calendar", one policy per row.
 */
public class AnnualCommissionDetailActivity extends ActivityBase {
    /**
     * Only page 1 is requested with this size; no further page is ever loaded.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Read by the adapter and appended to by the subscriber; the adapter only sees new rows after
     * notifyDataSetChanged.
     */
    private List<AnnualCommission> commissions = new ArrayList<>();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_commission);
        // The extra is required: without a Calendar under "calendar", the getTime calls below
        // throw NullPointerException.
        Calendar month = (Calendar) getIntent().getSerializableExtra("calendar");
        // The title shows the month without a leading zero, while the query below uses a
        // zero-padded month.
        setActionBarTitle(new SimpleDateFormat("yyyy年M月").format(month.getTime()) + "首年佣金");
        ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        leftPanel.addItem(R.mipmap.icon_back, "返回");
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int index) {
                finish();
            }
        });
        final RecyclerView listView = (RecyclerView) findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // An orientation of 1 selects the vertical branch, since LinearLayoutManager.VERTICAL is
        // 1. A size of 1 gives a one-pixel line under each row.
        listView.addItemDecoration(new DividerDecoration(getResources(), R.color.divider_color, 1, 1));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.income_detail_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Joins riskName, contNo and appntName with two spaces. The amount string is
                // printed unformatted after the ¥ sign.
                AnnualCommission commission = commissions.get(position);
                ((TextView) holder.itemView.findViewById(R.id.income_detail_title)).setText(
                        commission.riskName + "  " + commission.contNo + "  " + commission.appntName);
                ((TextView) holder.itemView.findViewById(R.id.income_detail_money)).setText("¥" + commission.commission);
            }

            @Override
            public int getItemCount() {
                return commissions.size();
            }
        });
        IncomeContract incomeData = HQAppManager.getModuleDataControl(HQAppManager.MODULE_ID_INCOME);
        showProgressDialog(true);
        // The month goes out as yyyy-MM, and page numbers start at 1.
        subscription = incomeData.observeAnnualCommissions(new SimpleDateFormat("yyyy-MM").format(month.getTime()), 1, PAGE_SIZE)
                .subscribe(new Subscriber<List<AnnualCommission>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error's message is shown, and the list stays empty.
                        showProgressDialog(false);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<AnnualCommission> list) {
                        showProgressDialog(false);
                        // Rows are appended rather than replaced, so a second emission would add
                        // to the first. An empty list only closes the dialog.
                        commissions.addAll(list);
                        listView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the subscriber from touching listView and the dialog after the
        // activity is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * A line of the given colour and thickness (px) between the rows of a list laid out in the
     * given orientation (LinearLayoutManager.VERTICAL / HORIZONTAL).
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint paint = new Paint();
        private int size;
        private int orientation;

        public DividerDecoration(Resources resources, int colorRes, int size, int orientation) {
            paint.setColor(resources.getColor(colorRes));
            this.size = size;
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves size px below each item in vertical lists, or to its right otherwise. Any
            // value other than VERTICAL takes the horizontal branch.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, size);
            } else {
                outRect.set(0, 0, size, 0);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Stops before the last attached child, so the last visible row gets no line even
            // though space was reserved after it. Example: a vertical child with bottom 120 and
            // size 1 gets a rect from y 120 to 121, inside the reserved gap.
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);
                if (orientation == LinearLayoutManager.VERTICAL) {
                    canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
                } else {
                    canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
                }
            }
        }
    }
}
