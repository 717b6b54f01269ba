package com.welletro.stratus.common.exception;

/**
 * Thrown when an on-premises WES image file is not valid.
 */
public class OnPremisesInvalidWESFileException extends StratusException {
    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason of the failure
     */
    public OnPremisesInvalidWESFileException(String message) {
        super(message);
    }

    /**
     * @param messagePattern the reason of the failure, holding a {} for the detail
     * @param detail the text put in place of the {}
     */
    public OnPremisesInvalidWESFileException(String messagePattern, String detail) {
        super(messagePattern.replace("{}", String.valueOf(detail)));
    }
}
