/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * What a relation needs to reach its data source. The statements join the Spring-managed
 * transaction of the data source.
 */
public class DSConf {
    private final NamedParameterJdbcTemplate jdbc;

    public DSConf(DataSource dataSource) {
        this.jdbc = new NamedParameterJdbcTemplate(dataSource);
    }

    NamedParameterJdbcTemplate jdbc() {
        return jdbc;
    }
}
