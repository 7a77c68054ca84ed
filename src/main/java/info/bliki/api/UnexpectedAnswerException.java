package info.bliki.api;

/**
 * An unexpected answer was received after an action on a wiki
 * has been taken. For example, when trying to create an account
 * and the error message returned is not specified in the API, 
 * then the library throws this exception
 */
public class UnexpectedAnswerException extends NetworkException {

    /**
     * Creates the exception with no detail message.
     */
    public UnexpectedAnswerException() {
            super();
    }

    public UnexpectedAnswerException(String message, Throwable cause) {
            super(message, cause);
    }

    /**
     * The message text is handed straight to NetworkException.
     */
    public UnexpectedAnswerException(String message) {
            super(message);
    }

    public UnexpectedAnswerException(Throwable cause) {
            super(cause);
    }
}
