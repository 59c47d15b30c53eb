package com.belrorex.plugin.order.quotation.tool.exceptions;

/**
 * The Class MultipleVolatileOrdersException.
 */
public class MultipleVolatileOrdersException extends RuntimeException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -4613688545791215021L;

    /**
     * Instantiates a new multiple volatile orders exception.
     */
    public MultipleVolatileOrdersException() {
        // This is unchecked (RuntimeException), so callers need not catch or declare it. All four
        // constructors only pass their arguments to the superclass.
        super();
    }

    /**
     * Instantiates a new multiple volatile orders exception.
     *
     * @param message the message
     */
    public MultipleVolatileOrdersException(String message) {
        super(message);
    }

    /**
     * Instantiates a new multiple volatile orders exception.
     *
     * @param cause the cause
     */
    public MultipleVolatileOrdersException(Throwable cause) {
        super(cause);
    }

    /**
     * Instantiates a new multiple volatile orders exception.
     *
     * @param message the message
     * @param cause the cause
     */
    public MultipleVolatileOrdersException(String message, Throwable cause) {
        super(message, cause);
    }
}
