/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper.exception;

/**
 * A failed insert or update.
 */
public class SaveException extends RuntimeException {
    public SaveException(String message, Throwable cause) {
        super(message, cause);
    }
}
