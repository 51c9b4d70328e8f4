package cz.nn.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * <p>
 * Configuration class that enables asynchronous processing in the Spring Boot application.
 * <p>
 * This class includes the @EnableAsync annotation, which allows methods annotated with @Async
 * to be executed asynchronously in a separate thread.
 *
 * <p>
 * To enable asynchronous processing, this class must be included in the Spring configuration and
 * methods that need to run asynchronously must be annotated with @Async.
 */
@Configuration
@EnableAsync
public class AsyncConfig {
}
