/*
 * Shows the user's proposals in a RecyclerView and drives a presenter whose results come back
 * through showEntries, setLoading and showError. Row actions go from each ProposalListItemView to
 * this fragment, which opens the plan web page, copies or removes proposals, and records in
 * changed whether anything was modified. Tapping an appointment dials its phone and registers a
 * phone-state receiver. When the call goes idle, the appointment is marked called and the
 * presenter is told. The row is then refreshed once the dialer returns with request code 1111. An
 * RxBus subscription, active from onCreate until onDestroy, reruns searches or restarts loading on
 * certain events.
 */
package com.dallelix.insurance.modules.proposal.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.activity.home.WebViewFragment;
import com.dallelix.insurance.modules.income.activity.AnnualCommissionDetailActivity;
import com.dallelix.insurance.modules.proposal.ProposalContract;
import com.dallelix.insurance.modules.proposal.activity.SearchActivity;
import com.dallelix.insurance.modules.proposal.event.ProposalEvent;
import com.dallelix.insurance.modules.proposal.presenter.ProposalListPresenter;
import com.dallelix.insurance.modules.proposal.entry.AppointmentEntry;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.dallelix.insurance.receiver.PhoneStateReciver;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.ProposalListItemView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ProposalListFragment
        extends
        OnResultListener
        implements
        ProposalContract.ProposalView,
        PhoneStateReciver.PhoneStateListener,
        ProposalListItemView.ProposalActionListener {

    /**
     * Used as the log tag by the adapter's onCreateViewHolder log line.
     */
    private static final String TAG = ProposalListFragment.class.getSimpleName();
    /**
     * Left package-private so ProposalListFragment_ViewBinding can assign these three views during
     * ButterKnife.bind.
     */
    RecyclerView recyclerView;
    View emptyLayout;
    NestedScrollView resultLayout;
    private ProposalContract.ProposalPresenterInterface presenter;
    private Subscription subscription;
    private ProposalListAdapter adapter;
    private String keyword;
    /**
     * Set to true by copy, confirmed disable, and edit; callers read it through hasChanged.
     */
    private boolean changed = false;
    private PhoneStateReciver phoneStateReceiver;
    /**
     * Set on an appointment tap and read in onCallStateChanged to tell which appointment the
     * finished call belongs to.
     */
    private ProposalEntry pendingEntry = null;
    private AppointmentEntry pendingAppointment = null;
    /**
     * Holds the adapter row to refresh after a call. onCallStateChanged sets it, onActivityResult
     * for request 1111 uses it and resets it, and -1 means nothing to refresh.
     */
    private int pendingPosition = -1;

    @Override
    public ProposalContract.ProposalPresenterInterface getPresenter() {

        return getContractPresenter();
    }

    @Override
    public void setPresenter(ProposalContract.ProposalPresenterInterface presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keyword stays null when no arguments are given. It is passed to the presenter and reused
        // by the hasChange search in onActivityResult.
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }

        // The new presenter is not kept here; the presenter field is filled only through
        // setPresenter/bindPresenter. setupList calls presenter.start() without a null check, so
        // the field must be set before onActivityCreated.
        new ProposalListPresenter(this, keyword);
        subscribeEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife.bind fills recyclerView, emptyLayout and resultLayout, which setupList uses
        // next in onActivityCreated.
        View view = inflater.inflate(R.layout.activity_proposal_list, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化列表
        setupList();
    }

    private void subscribeEvents() {

        // Receives every bus event; handleBusEvent filters them by type and by host activity.
        subscription = RxBus.getInstance().toObservable().subscribe(new Action1<RxBus.BusEvent>() {
            @Override
            public void call(RxBus.BusEvent busEvent) {
                handleBusEvent(busEvent);
            }

            public void handleBusEvent(RxBus.BusEvent event) {
                // Search events are acted on only when this fragment sits in a SearchActivity and
                // the event type is "proposal".
                if (getActivity() instanceof SearchActivity) {
                    if (event instanceof ProposalEvent) {
                        ProposalEvent proposalEvent = (ProposalEvent) event;
                        if (proposalEvent.type.equals("proposal")) {
                            presenter.search(proposalEvent.keyword);
                        }
                    }
                }

                // An EmptyEvent reloads the list through presenter.start(), whatever the host
                // activity.
                if (event instanceof WebViewFragment.EmptyEvent) {
                    presenter.start();
                }
            }
        });
    }

    private void unsubscribeEvents() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void setupList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter and its listener must exist before presenter.start(), because results come
        // back through showEntries, which uses the adapter.
        adapter = new ProposalListFragment.ProposalListAdapter();
        adapter.itemListener = this;

        recyclerView.setAdapter(adapter);

        // Paging is driven by resultLayout's scroll. Upward scrolls, where scrollY is less than
        // oldScrollY, return early; downward or unchanged positions check whether to load more.
        resultLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY < oldScrollY) {
                    return;
                }

                loadMoreIfNeeded(recyclerView);
            }
        });

        // 设置分割线
        recyclerView.addItemDecoration(new AnnualCommissionDetailActivity.DividerDecoration(getResources(), R.color.divider_color,
                getResources().getDimensionPixelSize(R.dimen.dimen10), 1));

        presenter.start();
    }

    public void bindPresenter(ProposalContract.ProposalPresenterInterface presenter) {

        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean showing) {
        showProgress(showing);
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showEntries(List<ProposalEntry> proposals) {

        // For a null or empty result, only the layouts are swapped. The adapter keeps its previous
        // list, now hidden.
        if (proposals == null || proposals.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else {
            adapter.setProposals(proposals);
            emptyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getLocalVisibleRect gives the part of the list currently on screen, in the list's own
     * coordinates. With a list height of 3000 px, a visible bottom of 2600 gives 3100 >= 3000 and
     * loads the next page, while 2400 gives 2900 and does not.
     */
    private void loadMoreIfNeeded(RecyclerView recyclerView) {

        Rect scrollBounds = new Rect();
        recyclerView.getLocalVisibleRect(scrollBounds);
        if (scrollBounds.bottom + 500 >= recyclerView.getHeight()) {

            if (presenter != null) {
                presenter.loadNextPage();
            }

        }
    }

    @Override
    public void onItemClick(ProposalEntry entry) {
        launchProposalUrl(entry);
    }

    @Override
    public void onAppointmentClick(ProposalEntry entry, AppointmentEntry appointmentEntry) {
        String phoneNumber = appointmentEntry.appointmentPhone;

        // The pending entry and appointment are stored before the phone check, so they are set
        // even when no dial starts.
        pendingEntry = entry;
        pendingAppointment = appointmentEntry;

        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // Only the first activity that handles ACTION_DIAL is used, and the intent is pinned
            // to its package. If none is found, nothing is started and no receiver is registered.
            List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                intent.setPackage(resolveInfos.get(0).activityInfo.packageName);

                // Request code 1111 is what onActivityResult checks to finish the call flow.
                startActivityForResult(intent, 1111);

                // Any receiver left from an earlier tap is unregistered first, so at most one is
                // registered at a time.
                if (phoneStateReceiver != null) {
                    getContext().unregisterReceiver(phoneStateReceiver);
                }

                // The receiver gets this fragment as its PhoneStateListener, which is how
                // onCallStateChanged is reached.
                phoneStateReceiver = new PhoneStateReciver(this);
                IntentFilter phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
                getContext().registerReceiver(phoneStateReceiver, phoneStateFilter);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bus subscription from onCreate, the presenter and any phone-state receiver are all
        // released here.
        unsubscribeEvents();
        if (presenter != null) {
            presenter.stop();
        }

        if (phoneStateReceiver != null) {
            getContext().unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }

    @Override
    public void onCopy(final ProposalEntry entry) {
        presenter.addProposal(entry);
        changed = true;
    }

    @Override
    public void onDisable(final ProposalEntry entry) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Only the positive button removes the proposal and sets changed; the negative button just
        // closes the dialog.
        builder.setMessage("确定要废除计划书？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.removeProposal(entry);
                changed = true;
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onEdit(final ProposalEntry entry) {
        launchProposalUrl(entry);
        // Opens the same page as a row click, but also marks the list as changed.
        changed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For any request code, a result with hasChange set to true reruns the search with the
        // original keyword.
        if (data != null) {
            if (data.getBooleanExtra("hasChange", false)) {
                presenter.search(keyword);
            }
        }

        // After the dialer returns, the phone-state receiver is dropped. The row recorded by
        // onCallStateChanged is redrawn if the call already ended, and pendingPosition goes back
        // to -1.
        if (requestCode == 1111) { // Call

            if (phoneStateReceiver != null) {
                getContext().unregisterReceiver(phoneStateReceiver);
            }

            phoneStateReceiver = null;

            if (pendingPosition != -1) {
                adapter.notifyItemChanged(pendingPosition);
            }

            pendingPosition = -1;
        }
    }

    private void launchProposalUrl(ProposalEntry entry) {
        // The page URL is built from the entry's planId and step, so both must be filled for the
        // page to open at the right place.
        ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getAddUserPlanUrl(entry.planId, entry.step));
    }

    public boolean hasChanged() {

        return changed;
    }

    @Override
    public void onCallStateChanged(int callState, String incomingNumber) {

        // Acts only when an appointment tap is pending and the call has gone idle. An empty
        // incoming number or one equal to the appointment phone counts as that call. The
        // appointment's index in appointmentList goes to the presenter; List.indexOf gives -1 if
        // it is absent. The row index saved for onActivityResult is 0 when the adapter has no list
        // and -1 when the entry is not found.
        if (pendingAppointment != null && pendingEntry != null) {
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                if (TextUtils.isEmpty(incomingNumber) || incomingNumber.equals(pendingAppointment.appointmentPhone)) {
                    pendingAppointment.setCalled();

                    presenter.checkProposal(pendingEntry.planId, pendingEntry.appointmentList.indexOf(pendingAppointment));
                    pendingPosition = adapter.indexOf(pendingEntry);

                }
            }
        }

    }

    public ProposalContract.ProposalPresenterInterface getContractPresenter() {
        return presenter;
    }

    /**
     * Holds the list it is given by reference and forwards each row action to itemListener,
     * skipping the call when itemListener is null. The fragment sets itemListener directly, which
     * is allowed because this class is nested inside it.
     */
    public static class ProposalListAdapter
            extends RecyclerView.Adapter
            implements ProposalListItemView.ProposalActionListener {

        private List<ProposalEntry> proposals;

        private ProposalListItemView.ProposalActionListener itemListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from createProposalViewHolder.
            bindViewHolder((ProposalListFragment.ProposalViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProposalViewHolder(parent, viewType);
        }

        /**
         * Item views are built in code with full width and wrapped height. The fragment's listener
         * is attached once at creation, so recycled views keep it.
         */
        public ProposalViewHolder createProposalViewHolder(ViewGroup parent, int viewType) {

            ProposalListItemView listItemView = new ProposalListItemView(parent.getContext());
            Log.i(TAG, "onCreateViewHolder:" + listItemView);
            listItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItemView.setListener(itemListener);
            return new ProposalListFragment.ProposalViewHolder(listItemView);
        }

        public void bindViewHolder(ProposalViewHolder holder, int position) {
            ProposalEntry proposal = proposals.get(position);
            holder.proposalView.setEntry(proposal);
        }

        public int indexOf(ProposalEntry proposal) {
            if (proposals == null) {
                return 0;
            }
            return proposals.indexOf(proposal);
        }

        @Override
        public int getItemCount() {
            return proposals == null ? 0 : proposals.size();
        }

        /**
         * Swaps in the new list and redraws everything; no item-level change notices are sent.
         */
        public void setProposals(List<ProposalEntry> proposals) {
            this.proposals = proposals;

            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(ProposalEntry entry) {

            if (itemListener != null) {
                itemListener.onItemClick(entry);
            }
        }

        @Override
        public void onAppointmentClick(ProposalEntry entry, AppointmentEntry appointmentEntry) {

            if (itemListener != null) {
                itemListener.onAppointmentClick(entry, appointmentEntry);
            }
        }

        @Override
        public void onCopy(ProposalEntry entry) {

            if (itemListener != null) {
                itemListener.onCopy(entry);
            }
        }

        @Override
        public void onDisable(ProposalEntry entry) {

            if (itemListener != null) {
                itemListener.onDisable(entry);
            }
        }

        @Override
        public void onEdit(ProposalEntry entry) {

            if (itemListener != null) {
                itemListener.onEdit(entry);
            }
        }
    }

    /**
     * Keeps a typed reference so bindViewHolder can call setEntry without a cast.
     */
    public static class ProposalViewHolder extends RecyclerView.ViewHolder {

        private ProposalListItemView proposalView;

        public ProposalViewHolder(ProposalListItemView itemView) {
            super(itemView);
            proposalView = itemView;
        }
    }


}
