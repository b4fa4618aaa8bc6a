package com.dallelix.insurance.modules.taskcenter.jsonbean;

import java.io.Serializable;

/**
 * A task of the task center. entrySchema is the page id its entry routes to.
 */
public class TaskItemData implements Serializable {
    public String code;
    public String name;
    public String parentCode;
    public String entrySchema;
    public boolean finishState;
    public String finishAward;
    public String finishAwardType;
}
