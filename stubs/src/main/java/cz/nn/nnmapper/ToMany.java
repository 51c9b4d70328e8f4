/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

/**
 * A join that fills a List field of its parent; saving the parent saves these children too.
 */
public class ToMany<T> extends Relation<T> {
    public ToMany(Class<T> type) {
        super(type);
    }

    /**
     * @param field the parent's field to fill; without it, the parent's List field of T
     */
    public ToMany(Class<T> type, String field) {
        super(type);
        this.field = field;
    }
}
