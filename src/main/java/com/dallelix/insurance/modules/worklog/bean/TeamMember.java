package com.dallelix.insurance.modules.worklog.bean;

import com.dallelix.insurance.appbase.UrlResolver;

import java.io.Serializable;

/**
 * A member of the agent's team, passed to WorkLogActivity as the "member" extra.
 */
public class TeamMember implements Serializable {
    public String agentCode;
    public String agentName;
    private String imageUrl;

    /**
     * A server path is resolved against the base URL.
     */
    public String getImageUrl() {
        return UrlResolver.resolveUrl(imageUrl);
    }
}
