/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

/**
 * A join that fills a single field of its parent; it is read, never saved.
 */
public class ToOnePrim<T> extends Relation<T> {
    public ToOnePrim(Class<T> type) {
        super(type);
    }

    /**
     * @param field the parent's field to fill; without it, the parent's field of type T
     */
    public ToOnePrim(Class<T> type, String field) {
        super(type);
        this.field = field;
    }
}
