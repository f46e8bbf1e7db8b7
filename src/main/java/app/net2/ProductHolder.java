/*
 * Declares a holder whose only state is a public array of products.
 */
package app.net2;

public final class ProductHolder {
    public Product[] products;

    public ProductHolder() {
    }
}
