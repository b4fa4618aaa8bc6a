package com.dallelix.insurance.modules.usercenter.jsonbean;

import java.io.Serializable;

/**
 * A login channel of a phone account, as /user/checkAccount lists them.
 */
public class ChannelInfo implements Serializable {
    public String channelCode;
    public String channelName;
}
