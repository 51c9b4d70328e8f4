/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

import java.util.Map;

/**
 * SQL appended to a relation's select, with its named parameters.
 */
public class SimpleQuery {
    final String sql;
    final Map<String, ?> params;

    public SimpleQuery(String sql, Map<String, ?> params) {
        this.sql = sql;
        this.params = params;
    }

    /**
     * The base SQL with more appended.
     */
    public SimpleQuery(SimpleQuery base, String more, Map<String, ?> params) {
        this(base.sql + more, params);
    }
}
