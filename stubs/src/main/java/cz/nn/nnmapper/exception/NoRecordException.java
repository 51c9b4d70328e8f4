/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper.exception;

/**
 * A record that was needed is missing.
 */
public class NoRecordException extends RuntimeException {
    public NoRecordException(String message) {
        super(message);
    }
}
