package cz.nn.configuration;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.RetryListener;
import org.springframework.retry.annotation.EnableRetry;

/**
 * <p>
 * Configuration class that enables the @Retryable declarations.
 * <p>
 * The "retryLogger" listener that they name logs each failed attempt.
 */
@Configuration
@EnableRetry
@Slf4j
public class RetryConfig {

    /**
     * The Retryable declarations refer to this bean by the name retryLogger, so renaming the
     * method breaks them.
     */
    @Bean
    public RetryListener retryLogger() {
        return new RetryListener() {
            @Override
            public <T, E extends Throwable> void onError(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {
                // The retry count already includes this failure, so the first failure logs
                // "Attempt 1". The controller test looks for that text.
                log.warn("Attempt {} failed: {}", context.getRetryCount(), throwable.toString());
            }
        };
    }
}
