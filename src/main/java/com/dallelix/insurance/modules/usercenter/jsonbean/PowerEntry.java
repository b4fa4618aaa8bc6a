package com.dallelix.insurance.modules.usercenter.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * One permission code of the account, with the codes nested under it.
 */
public class PowerEntry implements Serializable {
    public String powerCode;
    public List<PowerEntry> child;
}
