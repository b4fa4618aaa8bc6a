/*
 * Builds a fixed two-page grid of shortcut tiles for a ViewPager and turns taps on the tiles into
 * string keys for a single listener. Position 0 inflates ic_item_1 and sets up eight tiles, and
 * any other position inflates ic_item_2 and sets up five. Each tile is a small view holding an
 * mname label and an mimg icon, whose text and picture are set in code. The adapter itself is the
 * click listener for every tile: onClick maps the tapped view's id to a key and passes it to the
 * OnEntryClickListener, if one is set.
 */
package com.dallelix.insurance.modules.appmain.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

public class HomeEntryPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final LayoutInflater inflater;

    /**
     * This field is read on every tap, so it can be set or replaced after the pages are built.
     * While it is null, taps are ignored.
     */
    OnEntryClickListener listener;

    public HomeEntryPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The page count is fixed at 2, matching the two branches in instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Only position 0 gets the first layout; position 1, and any other value, gets the second.
        if (position == 0) {
            view = inflater.inflate(R.layout.ic_item_1, container, false);
            bindFirstPage(view);
        } else {
            view = inflater.inflate(R.layout.ic_item_2, container, false);
            bindSecondPage(view);
        }
        container.addView(view);
        // The inflated page itself is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        return view;
    }

    /**
     * These fields hold the tiles from the most recent call to bindFirstPage, and a rebuilt first
     * page overwrites them.
     */
    private View customerEntry;
    private View eToubaoEntry;

    private View insureProgressEntry;
    private View queryEntry;

    private View acquisitionClipEntry;
    private View taskCenterEntry;
    private View workSchedulesEntry;
    private View shopEntry;

    private TextView customerLabel;
    private TextView eToubaoLabel;
    private TextView insureProgressLabel;
    private TextView queryLabel;

    private ImageView customerIcon;
    private ImageView eToubaoIcon;
    private ImageView insureProgressIcon;
    private ImageView queryIcon;

    private TextView acquisitionClipLabel;
    private TextView taskCenterLabel;
    private TextView workSchedulesLabel;
    private TextView shopLabel;

    private ImageView acquisitionClipIcon;
    private ImageView taskCenterIcon;
    private ImageView workSchedulesIcon;
    private ImageView shopIcon;

    /**
     * Expects the ic_item_1 layout to contain all eight tile ids, each with mname and mimg
     * children; otherwise the lookups and casts below fail. Every tile reuses the same mname and
     * mimg ids, so the labels and icons are searched for inside each tile; a search over the whole
     * page would find only the first match.
     */
    public void bindFirstPage(View view) {
        customerEntry = view.findViewById(R.id.ic_customer);
        eToubaoEntry = view.findViewById(R.id.ic_e_toubao);
        insureProgressEntry = view.findViewById(R.id.ic_insure_progress);
        queryEntry = view.findViewById(R.id.ic_query);
        acquisitionClipEntry = view.findViewById(R.id.ic_acquisition_clip);
        taskCenterEntry = view.findViewById(R.id.ic_task_center);
        workSchedulesEntry = view.findViewById(R.id.ic_work_schedules);
        shopEntry = view.findViewById(R.id.ic_shop);

        eToubaoLabel = (TextView) eToubaoEntry.findViewById(R.id.mname);
        insureProgressLabel = (TextView) insureProgressEntry.findViewById(R.id.mname);
        customerLabel = (TextView) customerEntry.findViewById(R.id.mname);
        queryLabel = (TextView) queryEntry.findViewById(R.id.mname);

        eToubaoIcon = (ImageView) eToubaoEntry.findViewById(R.id.mimg);
        insureProgressIcon = (ImageView) insureProgressEntry.findViewById(R.id.mimg);
        customerIcon = (ImageView) customerEntry.findViewById(R.id.mimg);
        queryIcon = (ImageView) queryEntry.findViewById(R.id.mimg);

        acquisitionClipLabel = (TextView) acquisitionClipEntry.findViewById(R.id.mname);
        taskCenterLabel = (TextView) taskCenterEntry.findViewById(R.id.mname);
        workSchedulesLabel = (TextView) workSchedulesEntry.findViewById(R.id.mname);
        shopLabel = (TextView) shopEntry.findViewById(R.id.mname);

        acquisitionClipIcon = (ImageView) acquisitionClipEntry.findViewById(R.id.mimg);
        taskCenterIcon = (ImageView) taskCenterEntry.findViewById(R.id.mimg);
        workSchedulesIcon = (ImageView) workSchedulesEntry.findViewById(R.id.mimg);
        shopIcon = (ImageView) shopEntry.findViewById(R.id.mimg);

        // All tiles share this adapter as their listener, and onClick tells them apart by view id.
        customerEntry.setOnClickListener(this);
        eToubaoEntry.setOnClickListener(this);
        insureProgressEntry.setOnClickListener(this);
        queryEntry.setOnClickListener(this);
        acquisitionClipEntry.setOnClickListener(this);
        taskCenterEntry.setOnClickListener(this);
        workSchedulesEntry.setOnClickListener(this);
        shopEntry.setOnClickListener(this);

        // Labels and icons are set in code, so the layout only needs to supply the tile structure.
        eToubaoLabel.setText("E投保");
        insureProgressLabel.setText("投保进度");
        customerLabel.setText("客户中心");
        queryLabel.setText("保单查询");

        eToubaoIcon.setImageResource(R.mipmap.icon_home_insurance);
        insureProgressIcon.setImageResource(R.mipmap.icon_home_baodan);
        customerIcon.setImageResource(R.mipmap.icon_home_kehu);
        queryIcon.setImageResource(R.mipmap.icon_home_product);

        acquisitionClipLabel.setText("展业夹");
        taskCenterLabel.setText("任务中心");
        workSchedulesLabel.setText("工作日程");
        shopLabel.setText("积分商城");

        acquisitionClipIcon.setImageResource(R.mipmap.icon_acquisition_clip);
        taskCenterIcon.setImageResource(R.mipmap.task_center);
        workSchedulesIcon.setImageResource(R.mipmap.icon_work_schedules);
        shopIcon.setImageResource(R.mipmap.shop);
    }

    /**
     * These fields hold the second page's tiles and are overwritten each time bindSecondPage runs.
     */
    private View takingWorkEntry;

    private View receiptEntry;
    private View giftInsuranceEntry;

    private TextView takingWorkLabel;
    private TextView receiptLabel;
    private TextView giftInsuranceLabel;

    private ImageView takingWorkIcon;
    private ImageView receiptIcon;
    private ImageView giftInsuranceIcon;

    /**
     * Expects the ic_item_2 layout with five tiles, each holding mname and mimg children. Three
     * tiles are kept in fields. edit_proposal and search_proposal are held only in local
     * variables, but onClick still recognises them by view id.
     */
    public void bindSecondPage(View view) {
        takingWorkEntry = view.findViewById(R.id.ic_taking_work);
        takingWorkLabel = (TextView) takingWorkEntry.findViewById(R.id.mname);
        takingWorkIcon = (ImageView) takingWorkEntry.findViewById(R.id.mimg);
        takingWorkEntry.setOnClickListener(this);
        takingWorkLabel.setText("入职推荐");
        takingWorkIcon.setImageResource(R.mipmap.icon_taking_work);

        receiptEntry = view.findViewById(R.id.ic_receipt);
        receiptLabel = (TextView) receiptEntry.findViewById(R.id.mname);
        receiptIcon = (ImageView) receiptEntry.findViewById(R.id.mimg);
        receiptLabel.setText("回执签收");
        receiptIcon.setImageResource(R.mipmap.icon_receipt);
        receiptEntry.setOnClickListener(this);

        giftInsuranceEntry = view.findViewById(R.id.ic_gift_insurance);
        giftInsuranceLabel = (TextView) giftInsuranceEntry.findViewById(R.id.mname);
        giftInsuranceIcon = (ImageView) giftInsuranceEntry.findViewById(R.id.mimg);
        giftInsuranceLabel.setText("赠险查询");
        giftInsuranceIcon.setImageResource(R.mipmap.icon_gift_insurance);
        giftInsuranceEntry.setOnClickListener(this);

        View editProposalEntry = view.findViewById(R.id.edit_proposal);
        ImageView editProposalIcon = (ImageView) editProposalEntry.findViewById(R.id.mimg);
        TextView editProposalLabel = (TextView) editProposalEntry.findViewById(R.id.mname);
        editProposalIcon.setImageResource(R.mipmap.icon_proposal);
        editProposalLabel.setText("计划书");
        editProposalEntry.setOnClickListener(this);

        View searchProposalEntry = view.findViewById(R.id.search_proposal);
        ImageView searchProposalIcon = (ImageView) searchProposalEntry.findViewById(R.id.mimg);
        TextView searchProposalLabel = (TextView) searchProposalEntry.findViewById(R.id.mname);
        searchProposalIcon.setImageResource(R.mipmap.icon_proposal_search);
        searchProposalLabel.setText("计划书查询");
        searchProposalEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the tap is dropped before the id is examined.
        if (this.listener == null) {
            return;
        }
        // The keys do not always mirror the view ids. ic_insure_progress sends "progress",
        // ic_query sends "insure_query", edit_proposal sends "proposal" and search_proposal sends
        // "proposal_search". A view id with no case sends nothing.
        switch (v.getId()) {
        case R.id.ic_customer:
            listener.onEntrySelected("customer");
            break;
        case R.id.ic_e_toubao:
            listener.onEntrySelected("e_toubao");
            break;
        case R.id.ic_insure_progress:
            listener.onEntrySelected("progress");
            break;
        case R.id.ic_query:
            listener.onEntrySelected("insure_query");
            break;
        case R.id.ic_acquisition_clip:
            listener.onEntrySelected("acquisition_clip");
            break;
        case R.id.ic_task_center:
            listener.onEntrySelected("task_center");
            break;
        case R.id.ic_work_schedules:
            listener.onEntrySelected("work_schedules");
            break;
        case R.id.ic_shop:
            listener.onEntrySelected("shop");
            break;
        case R.id.ic_taking_work:
            listener.onEntrySelected("taking_work");
            break;
        case R.id.ic_receipt:
            listener.onEntrySelected("receipt");
            break;
        case R.id.ic_gift_insurance:
            listener.onEntrySelected("gift_insurance");
            break;
        case R.id.edit_proposal:
            listener.onEntrySelected("proposal");
            break;
        case R.id.search_proposal:
            listener.onEntrySelected("proposal_search");
            break;
        }
    }

    /**
     * Receives one of the fixed keys chosen in onClick; the receiver decides what screen each key
     * opens.
     */
    public interface OnEntryClickListener {
        void onEntrySelected(String entry);
    }

    public void setOnEntryClickListener(OnEntryClickListener entryClickListener) {
        this.listener = entryClickListener;
    }
}
