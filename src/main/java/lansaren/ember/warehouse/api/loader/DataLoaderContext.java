/*
 * Carries the term given to data loader factories; the example passes 1.
 */
package lansaren.ember.warehouse.api.loader;

public class DataLoaderContext {

    private final long term;

    public DataLoaderContext(long term) {
        this.term = term;
    }

    public long getTerm() {
        return term;
    }
}
