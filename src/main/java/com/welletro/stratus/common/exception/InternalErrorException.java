package com.welletro.stratus.common.exception;

/**
 * Thrown on an internal error.
 */
public class InternalErrorException extends StratusException {
    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason of the failure
     */
    public InternalErrorException(String message) {
        super(message);
    }
}
