package com.calbedor.nxnews.common.recorde.impl.jf.bean;

/**
 * The user's own invitation code.
 */
public class CodeResult {
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
