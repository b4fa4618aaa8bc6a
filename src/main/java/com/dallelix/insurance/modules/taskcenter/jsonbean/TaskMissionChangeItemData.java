package com.dallelix.insurance.modules.taskcenter.jsonbean;

/**
 * A mission award the page asks to change into its reward, and the reward given back.
 */
public class TaskMissionChangeItemData {
    public String code;
    public int awards;
    public String awardsType;
}
