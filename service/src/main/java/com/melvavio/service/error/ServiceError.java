/*
 * A process-wide registry maps each controller object to its public one-parameter @ErrorHandle
 * methods, found once when the controller is added. handle walks every controller and calls every
 * method whose parameter type accepts the error, so one error may reach several methods. The error
 * is logged only when no method matched.
 */
package com.melvavio.service.error;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance for the whole process: hands each error to the {@link ErrorHandle} methods of the
 * {@link ErrorController} objects it holds whose parameter type accepts it, and logs it when none does.
 */
public class ServiceError {
    private static final Logger logger = LoggerFactory.getLogger(ServiceError.class);
    private static final ServiceError serviceError = new ServiceError();

    /**
     * A concurrent map, so controllers can be added or removed while handle iterates; keys use the
     * controller's equals, so an equal object replaces the earlier entry.
     */
    private final Map<Object, Method[]> controllers = new ConcurrentHashMap<>();

    public static ServiceError get() {
        return serviceError;
    }

    public void addController(Object controller) {
        // getMethods returns only public methods, inherited ones included, so non-public handlers
        // are never called.
        controllers.put(controller, Arrays.stream(controller.getClass().getMethods())
                .filter(m -> m.isAnnotationPresent(ErrorHandle.class) && m.getParameterCount() == 1)
                .toArray(Method[]::new));
    }

    public void removeController(Object controller) {
        controllers.remove(controller);
    }

    public void handle(Throwable e) {
        boolean handled = false;
        for (Map.Entry<Object, Method[]> entry : controllers.entrySet()) {
            for (Method method : entry.getValue()) {
                if (method.getParameterTypes()[0].isInstance(e)) {
                    handled = true;
                    // A handler that throws is logged and still counts as handled, so the error
                    // itself is not logged again.
                    try {
                        method.invoke(entry.getKey(), e);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        logger.error("error handle [{}] failed", method, ex);
                    }
                }
            }
        }
        if (!handled) {
            logger.error(e.getMessage(), e);
        }
    }
}
