/*
 * Writes one info log line after a method annotated with CommonConfigurationLog returns normally;
 * a thrown exception skips it.
 */
package cz.nn.admin.annotation;

import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * Logs a configuration change after a method marked with CommonConfigurationLog returns.
 */
@Aspect
@Component
@Slf4j
public class CommonConfigurationLogAspect {

    /**
     * The binding name hands the intercepted method's annotation instance to the advice.
     */
    @AfterReturning("@annotation(configurationLog)")
    public void logChange(JoinPoint joinPoint, CommonConfigurationLog configurationLog) {
        // specificEventType is an array, so it prints as e.g. [53].
        log.info("Configuration change: event={}, type={}, specificEventType={}, method={}",
                configurationLog.value(), configurationLog.type(),
                Arrays.toString(configurationLog.specificEventType()), joinPoint.getSignature().toShortString());
    }
}
