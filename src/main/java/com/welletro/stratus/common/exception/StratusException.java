package com.welletro.stratus.common.exception;

/**
 * Checked exception of the Stratus back end.
 */
public class StratusException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason of the failure
     */
    public StratusException(String message) {
        super(message);
    }
}
