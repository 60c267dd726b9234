// Stand-in for Salesforce Marketing Cloud's InitializationStatus, a push service: how init went.
package com.salesforce.marketingcloud;

public final class InitializationStatus {

    public enum Status {
        SUCCESS,
        FAILED
    }

    private final Status mStatus;

    InitializationStatus(Status status) {
        mStatus = status;
    }

    public Status status() {
        return mStatus;
    }
}
