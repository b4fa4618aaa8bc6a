package com.dallelix.insurance.modules.worklog.bean;

import java.util.List;

/**
 * The agent's team: hasJunior is "Y" when there are direct members or juniors below them.
 */
public class AgentInfo {
    public String hasJunior;
    public List<TeamMember> directGroups;
    public List<TeamMember> juniors;
    private String levelDesc;

    public String getLevelDesc() {
        return levelDesc;
    }
}
