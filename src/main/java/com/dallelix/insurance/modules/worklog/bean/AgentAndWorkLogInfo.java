package com.dallelix.insurance.modules.worklog.bean;

import java.util.List;
import java.util.Map;

/**
 * The team and the loaded logs (by "yyyy-MM-dd") of one schedule load.
 */
public class AgentAndWorkLogInfo {
    public AgentInfo agentInfo;
    public Map<String, List<WorkLogProfile>> workLogProfileMap;
}
