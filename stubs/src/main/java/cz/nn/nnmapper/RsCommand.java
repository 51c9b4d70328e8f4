/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

import java.util.Map;

/**
 * Plain statements outside any relation.
 */
public final class RsCommand {
    private RsCommand() {
    }

    public static void execute(DSConf dsConf, String sql) {
        dsConf.jdbc().getJdbcTemplate().execute(sql);
    }

    public static long selectNextSequence(DSConf dsConf, String sequenceName) {
        return dsConf.jdbc().queryForObject("select nextval(cast(:name as regclass))", Map.of("name", sequenceName), Long.class);
    }

    public static <T> T selectOneScalar(DSConf dsConf, Class<T> type, String sql, Map<String, ?> params) {
        return dsConf.jdbc().queryForObject(sql, params, type);
    }
}
