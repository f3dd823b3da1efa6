/*
 * Holds only the product's store id, which never changes after construction.
 */
package unnamed;

/**
 * A product that can be bought in the app, by its store id.
 */
public class BillingProduct {
    public final String productId;

    public BillingProduct(String productId) {
        this.productId = productId;
    }
}
