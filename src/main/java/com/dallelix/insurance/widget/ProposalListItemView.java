/*
 * Renders one proposal row: title, applicant, insured, premium, edit time, a read badge and a list
 * of appointment rows, plus copy, disable, edit and expand controls. setEntry stores the entry and
 * redraws every part; control clicks pass through handleClick to the listener, except the expand
 * toggle, which flips entry.isExpand and rebuilds only the appointment rows. Appointment taps
 * arrive on the global RxBus, and only the row whose entry holds the tapped appointment forwards
 * them.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.proposal.entry.AppointmentEntry;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ProposalListItemView extends ConstraintLayout implements Action1 {

    /**
     * Prints at most two decimals with no grouping and drops trailing zeros, so 1234.50 shows as
     * 1234.5 and 100.0 as 100.
     */
    private DecimalFormat   amountFormat = new DecimalFormat("###.##");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    ImageButton             uploadImageButton;
    TextView                proposalTitelTextView;
    TextView                policyNameTextView;
    TextView                insuredNameTextView;
    TextView                amountTextView;
    TextView                editTimeTextView;
    TextView                reservationLabel;
    TextView                copyTextView;
    TextView                disableTextView;
    TextView                editTextView;
    TextView                reservation;
    TextView                readed;
    LinearLayout            reservationLayout;
    int margin;
    int marginRight;
    private ProposalActionListener listener;
    /**
     * The entry is shared with the caller: the expand toggle writes isExpand back into it, so a
     * row bound to the same entry again opens in the same state.
     */
    private ProposalEntry entry;
    private Subscription subscription;

    public ProposalListItemView(Context context) {
        super(context);
        init(context);
    }

    public ProposalListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProposalListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_proposal_list, this);
        ButterKnife.bind(this);
        // The row itself is registered along with the four controls; handleClick routes any view
        // without one of their ids to onItemClick.
        ViewClickUtils.clicks(ProposalListItemView.this, copyTextView, disableTextView, editTextView, uploadImageButton)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {
                        handleClick(view);
                    }
                });
        // The subscription starts at construction, ends on detach and starts again on attach.
        // Events that arrive while the row has no parent are dropped in onAppointmentEvent.
        subscription = RxBus.getInstance().toObservable().subscribe(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already subscribed, so the first attach finds a live subscription and adds no
        // second one; a fresh one is made only after a detach has ended the old one.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = RxBus.getInstance().toObservable().subscribe(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    public void setListener(ProposalActionListener listener) {
        this.listener = listener;
    }

    public void setEntry(ProposalEntry entry) {
        this.entry = entry;
        updateView();
    }

    private void updateView() {
        // A null entry is drawn from a new ProposalEntry, so the steps below never dereference
        // null.
        ProposalEntry proposal = entry == null ? new ProposalEntry() : entry;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) reservation.getLayoutParams();

        proposalTitelTextView.setText(proposal.title);
        // The read badge shows only for a read proposal with no appointment. The reservation's
        // right margin follows the badge: margin (dimen10) while the badge is shown, marginRight
        // (dimen15) while it is hidden.
        if (!proposal.hasAppointment() && proposal.isReaded()) {
            readed.setVisibility(View.VISIBLE);
            layoutParams.rightMargin = margin;
        } else {
            readed.setVisibility(View.GONE);
            layoutParams.rightMargin = marginRight;
        }
        // Label, text and container share one condition, so the appointment section appears or
        // vanishes as a whole.
        reservation.setVisibility(proposal.hasAppointment() ? View.VISIBLE : View.GONE);
        reservationLabel.setVisibility(proposal.hasAppointment() ? View.VISIBLE : View.GONE);
        reservationLayout.setVisibility(proposal.hasAppointment() ? View.VISIBLE : View.GONE);
        policyNameTextView.setText(proposal.applicantName);
        insuredNameTextView.setText(proposal.getInsurantName());
        amountTextView.setText(amountFormat.format(proposal.totalPremium));
        editTimeTextView.setText(proposal.updateTime);
        // isExpand is read from the entry, so a row rebound to an expanded entry opens expanded.
        updateAppointments(proposal.isExpand);
    }

    private void updateAppointments(boolean isExpand) {
        // Rows are cleared first so repeated binds or toggles rebuild the list instead of
        // appending to it.
        reservationLayout.removeAllViews();
        final ProposalEntry proposal = entry == null ? new ProposalEntry() : entry;
        int size = 5;
        if (proposal.appointmentList != null) {
            // Example: 8 appointments show the toggle and, when collapsed, 5 rows; 3 appointments
            // when collapsed hide the toggle and show all 3. Once expanded, the toggle stays
            // visible even with fewer than 6 so the list can be collapsed again.
            if (proposal.appointmentList.size() > 5 || isExpand) {
                uploadImageButton.setVisibility(View.VISIBLE);
            } else {
                uploadImageButton.setVisibility(View.GONE);
            }
        } else {
            uploadImageButton.setVisibility(View.GONE);
        }
        // The arrow turns to 270 degrees when expanded and 90 when collapsed; the rotation is set
        // even when there is no list.
        uploadImageButton.setRotation(isExpand ? 270.f : 90.f);
        if (proposal.appointmentList == null) {
            return;
        }
        // Collapsed shows min(5, count) rows; expanded shows every appointment.
        if (!isExpand) {
            size = 5 > proposal.appointmentList.size() ? proposal.appointmentList.size() : 5;
        } else {
            size = proposal.appointmentList.size();
        }
        for (int i = 0; i < size; ++i) {
            // Each appointment gets a fresh AppointmentInfoLayout stretched to the full width.
            AppointmentInfoLayout infoLayout = new AppointmentInfoLayout(getContext());
            infoLayout.setAppointment(proposal.appointmentList.get(i));
            reservationLayout.addView(infoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    private void handleClick(View view) {
        // Without a listener every click is ignored, the expand toggle included, because this
        // return comes before the switch.
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.copy:
                listener.onCopy(entry);
                break;
            case R.id.disable:
                listener.onDisable(entry);
                break;
            case R.id.edit:
                listener.onEdit(entry);
                break;
            case R.id.upload_image:
                // The toggle calls no listener: it flips the flag in the shared entry and redraws
                // only the appointment rows.
                entry.isExpand = !entry.isExpand;
                updateAppointments(entry.isExpand);
                break;
            default:
                listener.onItemClick(entry);
                break;
        }
    }

    @Override
    public void call(Object o) {
        // The cast assumes every item posted to the bus is a BusEvent.
        onAppointmentEvent((RxBus.BusEvent) o);
    }

    public void onAppointmentEvent(RxBus.BusEvent event) {
        // Every live row receives each bus event. These checks drop events while the row has no
        // parent, events of other types, rows with no listener and entries without appointments.
        if (getParent() == null || !(event instanceof AppointmentInfoLayout.AppointmentClickEvent) || listener == null || entry.appointmentList == null) {
            return;
        }
        List<AppointmentEntry> appointmentEntries = entry.appointmentList;
        AppointmentInfoLayout.AppointmentClickEvent e = (AppointmentInfoLayout.AppointmentClickEvent) event;
        // contains relies on AppointmentEntry equality, so only the row whose entry holds the
        // tapped appointment reports it, paired with that row's own entry.
        if (appointmentEntries.contains(e.appointment)) {
            listener.onAppointmentClick(entry, e.appointment);
        }
    }

    /**
     * Callbacks receive the entry last passed to setEntry.
     */
    public interface ProposalActionListener {

        /**
         * 复制
         *
         * @param entry 预约单信息
         */
        void onCopy(ProposalEntry entry);

        /**
         * 失效
         *
         * @param entry 预约单信息
         */
        void onDisable(ProposalEntry entry);

        /**
         * 编辑
         *
         * @param entry 预约单信息
         */
        void onEdit(ProposalEntry entry);

        /**
         * 点击
         *
         * @param proposal 预约单对象
         */
        void onItemClick(ProposalEntry proposal);

        /**
         * 点击预约记录
         * @param appointmentEntry 预约单对象
         */
        void onAppointmentClick(ProposalEntry proposal, AppointmentEntry appointmentEntry);
    }

}
