package com.belrorex.plugin.order.quotation.tool.exceptions;

/**
 * The Class NullRootTreePointerException.
 */
public class NullRootTreePointerException extends Exception {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1349415960763731304L;

    /**
     * Instantiates a new null root tree pointer exception.
     */
    public NullRootTreePointerException() {
        // This is a checked exception, so every method that throws it must declare it, and callers
        // must catch or rethrow it.
        super();
    }

    /**
     * Instantiates a new null root tree pointer exception.
     *
     * @param message the message
     */
    public NullRootTreePointerException(String message) {
        super(message);
    }

    /**
     * Instantiates a new null root tree pointer exception.
     *
     * @param cause the cause
     */
    public NullRootTreePointerException(Throwable cause) {
        super(cause);
    }

    /**
     * Instantiates a new null root tree pointer exception.
     *
     * @param message the message
     * @param cause the cause
     */
    public NullRootTreePointerException(String message, Throwable cause) {
        super(message, cause);
    }
}
