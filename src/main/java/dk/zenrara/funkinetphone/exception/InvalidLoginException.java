/*
 * Checked exception with no message, since only the default constructor exists.
 */
package dk.zenrara.funkinetphone.exception;

public class InvalidLoginException extends Exception {
}
