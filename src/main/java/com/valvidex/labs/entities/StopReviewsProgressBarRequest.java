/*
 * Signals that the reviews progress bar should stop, with an optional message.
 */
package com.valvidex.labs.entities;

public class StopReviewsProgressBarRequest {
    String message;
    Boolean error = false;

    /**
     * Sets error to its own current value, so it stays false.
     */
    public StopReviewsProgressBarRequest() {
        setError(error);
    }

    /**
     * error stays false here too; only setError(true) makes isError true.
     */
    public StopReviewsProgressBarRequest(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return message;
    }

    public void setError(Boolean value) {
        this.error = value;
    }

    public Boolean isError() {
        return error;
    }
}
