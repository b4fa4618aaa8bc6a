package com.dallelix.insurance.modules.customercenter.jsonbean;

import java.io.Serializable;

/**
 * A customer related to another one; customerRelationId names the relation itself.
 */
public class RelationCustomer implements Serializable {
    public String customerId;
    public String customerRelationId;
    public String customerName;
    public int age;
    public String mobile;
    public String relationName;
    public String relationCode;
    public String genderCode;
    public String customerImg;
}
