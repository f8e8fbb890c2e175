package com.huawei.mjet.login.multiform.model;

/**
 * The outcome of binding this device (or a mailbox, for an exchange) to the account.
 */
public class MPBindDeviceInfo {
    /**
     * Both flags start false, so an info nobody set reads as a failed device binding.
     */
    private boolean bindSuccess;
    /**
     * true when the binding was of a mailbox (an exchange) rather than this device.
     */
    private boolean bindExchange;
    private String contact;

    public boolean isBindSuccess() {
        return bindSuccess;
    }

    public void setBindSuccess(boolean bindSuccess) {
        this.bindSuccess = bindSuccess;
    }

    public boolean isBindExchange() {
        return bindExchange;
    }

    public void setBindExchange(boolean bindExchange) {
        this.bindExchange = bindExchange;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
