/*
 * Shows one team member as an avatar and a name. The constructor inflates the layout into this
 * view and caches its image and text views. setMember stores the member and copies its image URL
 * and agentName into those views, and Fresco's SimpleDraweeView loads the avatar from the URL
 * string.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.cybelor.fosunhealth.R;

public class TeamMemberView extends ConstraintLayout {

    private TeamMember member;
    private SimpleDraweeView avatarView;
    private TextView nameView;

    public TeamMemberView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_work_log_group_log, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.imageview);
        nameView=(TextView) findViewById(R.id.textview);
    }

    public TeamMember getMember() {
        return member;
    }

    /**
     * Passing null throws, because the member is dereferenced straight away.
     */
    public void setMember(TeamMember member) {
        this.member = member;
        setAvatar(member.getImageUrl());
        setName(member.agentName);
    }

    public void setAvatar(String avatarUrl){
        avatarView.setImageURI(avatarUrl);
    }

    public void setName(String name){
        nameView.setText(name);
    }
}
