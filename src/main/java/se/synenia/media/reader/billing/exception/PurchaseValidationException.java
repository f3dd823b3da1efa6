/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package se.synenia.media.reader.billing.exception;

/** The backend did not confirm a purchase. */
public class PurchaseValidationException extends Exception {
    public PurchaseValidationException(String message) {
        super(message);
    }
}
