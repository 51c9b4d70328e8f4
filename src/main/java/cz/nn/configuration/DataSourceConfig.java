package cz.nn.configuration;

import cz.nn.nnmapper.DSConf;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * <p>
 * Configuration class that creates the mapper's data source configurations.
 * <p>
 * The primary one serves the unqualified injections; "publicDSConf" is the one that the user and
 * SIP stack DAOs ask for by qualifier. Both are over the application's data source.
 */
@Configuration
public class DataSourceConfig {

    /**
     * Primary, so injections without a qualifier get this bean instead of failing on two DSConf
     * candidates.
     */
    @Bean
    @Primary
    public DSConf dsConf(DataSource dataSource) {
        return new DSConf(dataSource);
    }

    /**
     * The method name is the bean name used as qualifier, so renaming it breaks the qualified
     * injections.
     */
    @Bean
    public DSConf publicDSConf(DataSource dataSource) {
        return new DSConf(dataSource);
    }
}
