/*
 * Shows a team's members in one list with two labelled sections: direct members first, then
 * subordinate members under a label that names the leader. The presenter stores the lists and the
 * leader name through the TeamView callbacks, and rows appear only once showEmptyView notifies the
 * adapter. Row positions are computed from the two list sizes, with one label row for each
 * non-empty section. Tapping a member opens that member's work log screen with comments enabled.
 */
package com.dallelix.insurance.modules.worklog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.modules.worklog.activity.WorkLogActivity;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.dallelix.insurance.widget.TeamMemberView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.List;

public class WorkLogGroupFragment extends OnResultListener implements View.OnClickListener, WorkLogContract.TeamView {
    private static final String TAG = WorkLogGroupFragment.class.getSimpleName();

    TextView noResultTextView;
    RecyclerView recyclerView;

    private WorkLogContract.WorkLogPresenter presenter;
    /**
     * Stored by showTeamMembers; these are the rows of the first section.
     */
    private List<TeamMember> directMembers;
    /**
     * Stored by appendTeamMembers; each call replaces the previous list rather than adding to it.
     */
    private List<TeamMember> subordinateMembers;
    /**
     * Filled from setSearchKeyword and shown in the subordinate section label.
     */
    private String leaderName;
    private GroupAdapter adapter;

    @Override
    public WorkLogContract.WorkLogPresenter getPresenter() {
        return getWorkLogPresenter();
    }

    @Override
    public void setPresenter(WorkLogContract.WorkLogPresenter presenter) {
        setWorkLogPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, which builds the view from this layout.
        setContentLayout(R.layout.fragment_work_log_group_log);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setWorkLogPresenter(WorkLogContract.WorkLogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTeamMembers(List<TeamMember> members) {
        // Only stores the list; the display is refreshed in showEmptyView.
        this.directMembers = members;
    }

    @Override
    public void appendTeamMembers(List<TeamMember> members) {
        this.subordinateMembers = members;
    }

    @Override
    public void setSearchKeyword(String keyword) {
        leaderName = keyword;
    }

    @Override
    public void hideLoading() {
        // Shows the no-result text and hides the list.
        noResultTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Refreshes the rows from whatever lists were stored before this call.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v instanceof TeamMemberView) {
            TeamMember member = ((TeamMemberView) v).getMember();
            Intent intent = new Intent(getContext(), WorkLogActivity.class);
            // Passed as an intent extra, so TeamMember has to be Parcelable or Serializable.
            intent.putExtra("member", member);
            intent.putExtra("commentEnable", true);
            startActivity(intent);
        }
    }

    class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(GroupViewHolder holder) {
            adjustLayoutParams(holder);
        }

        public GroupViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view;
            // Label rows inflate the label layout, whose root GroupViewHolder casts to TextView.
            if(viewType == 1) {
                view = View.inflate(parent.getContext(), R.layout.label_work_log, null);
            } else {
                view = new TeamMemberView(parent.getContext());
                view.setOnClickListener(WorkLogGroupFragment.this);
            }
            return new GroupViewHolder(view, viewType);
        }

        public void adjustLayoutParams(GroupViewHolder holder) {
            ViewGroup parent = (ViewGroup) holder.itemView.getParent();
            if (null != parent) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if(holder.viewType == 1) {
                    // Label rows get a fixed height from dimen30 instead of wrapping their
                    // content.
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen30);
                }
                parent.updateViewLayout(holder.itemView, layoutParams);
            }
        }

        public void bindItem(GroupViewHolder holder, int position) {
            Log.i(TAG, "position:" + position);
            int viewType = getItemViewType(position);
            if(viewType != 1) {
                // Direct members follow the first label, subordinate members follow the second one
                TeamMember member;
                // Example with 2 direct and 3 subordinate members: positions 1 and 2 map to direct
                // members 0 and 1, position 3 is the second label, and positions 4 to 6 map to
                // subordinate members 0 to 2 through position - 2 - 2.
                int count = directMembers == null ? 0 : directMembers.size();
                if(position <= count) {
                    member = directMembers.get(position - 1);
                } else if(count != 0) {
                    member = subordinateMembers.get(position - count - 2);
                } else {
                    // With no direct members there is only one label, so position 1 is subordinate
                    // member 0.
                    member = subordinateMembers.get(position - 1);
                }
                holder.teamMemberView.setMember(member);
            } else {
                // Position 0 names the direct section only when that section exists; otherwise
                // position 0, like the label after the direct members, gets the subordinate text.
                if(position == 0 && directMembers != null && !directMembers.isEmpty()) {
                    holder.label.setText(R.string.work_log_group_direct_label);
                } else {
                    holder.label.setText(getResources().getString(R.string.work_log_group_subordinate_label, leaderName));
                }
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // Each non-empty section adds its members plus one label row, so with both lists null
            // or empty the list has no rows.
            if(directMembers != null && !directMembers.isEmpty()) {
                count += directMembers.size() + 1;
            }
            if(subordinateMembers != null && !subordinateMembers.isEmpty()) {
                count += subordinateMembers.size() + 1;
            }
            return count;
        }

        // Type 1 is a section label, type 2 a team member
        @Override
        public int getItemViewType(int position) {
            // Example with 2 direct members: positions 0 and 3 are labels and all others are
            // members.
            if(position == 0 || (directMembers != null && !directMembers.isEmpty() && position == 1 + directMembers.size())) return 1;
            return 2;
        }
    }

    /**
     * Holds either the label text view or the member view, chosen by view type.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {

        private int viewType;
        public TextView label;
        public TeamMemberView teamMemberView;

        public GroupViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            if (viewType == 1) {
                label = (TextView) view;
            } else {
                teamMemberView = (TeamMemberView) view;
            }
        }
    }

    public WorkLogContract.WorkLogPresenter getWorkLogPresenter() {
        return presenter;
    }
}
