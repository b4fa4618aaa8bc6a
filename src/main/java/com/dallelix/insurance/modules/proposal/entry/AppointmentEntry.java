package com.dallelix.insurance.modules.proposal.entry;

import java.io.Serializable;

/**
 * One appointment of a proposal; callFlag 1 once the agent has called it.
 */
public class AppointmentEntry implements Serializable {

    private static final int FLAG_CALLED = 0x1;

    public String appointmentName;
    public String appointmentPhone;
    public String appointmentTime;
    public int callFlag;

    public void setCalled() {
        callFlag = FLAG_CALLED;
    }
}
