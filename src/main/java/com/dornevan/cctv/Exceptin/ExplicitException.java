package com.dornevan.cctv.Exceptin;

/**
 * Unchecked exception, so callers need not declare or catch it.
 */
public class ExplicitException extends RuntimeException{
    private static final long serialVersionUID=-526666L;
    /**    * Constructs a new {@code RuntimeException} that includes the current stack trace.  */    
    public ExplicitException(){}

    /**    * Constructs a new {@code RuntimeException} with the current stack trace and the    * specified detail message.    *    * @param detailMessage    *            the detail message for this exception.    */   
     public ExplicitException(String detailMessage){
        super(detailMessage);
    }

    /**    * Constructs a new {@code RuntimeException} with the current stack trace, the    * specified detail message and the specified cause.    *    * @param detailMessage    *            the detail message for this exception.    * @param throwable    *            the cause of this exception.    */
    public ExplicitException(String detailMessage, Throwable throwable){
        super(detailMessage,throwable);
        }

    /**    * Constructs a new {@code RuntimeException} with the current stack trace    * and the specified cause.    *    * @param throwable    *            the cause of this exception.    */
    public ExplicitException(Throwable throwable) {
        // The message is the cause's toString, or null when there is no cause. For example, an
        // IOException("x") cause gives "java.io.IOException: x".
        super(throwable == null ? null : throwable.toString(), throwable);
    }
    }
