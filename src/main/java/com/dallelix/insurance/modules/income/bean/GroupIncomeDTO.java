package com.dallelix.insurance.modules.income.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group's income with the groups under it and the groups it has bred.
 */
public class GroupIncomeDTO implements Serializable {
    public GroupInfo currentGroup;
    public ArrayList<GroupInfo> subGroups;
    public ArrayList<GroupInfo> bredGroups;
}
