package com.welletro.stratus.common.exception;

/**
 * Thrown when a Stratus object is not found.
 */
public class StratusObjectNotFoundException extends StratusException {
    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason of the failure
     */
    public StratusObjectNotFoundException(String message) {
        super(message);
    }
}
