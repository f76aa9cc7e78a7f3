/*
 * Both public calls go through invoke, which finds a matching method on the target's class chain,
 * makes it accessible and calls it. Every failure surfaces as the unchecked ClassModelException: a
 * missing method, a failed reflective call, or an exception thrown by the container's own method.
 * So callers only ever see that one type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Lets the binding code read and fill class model containers through their read-only
 * interfaces: the container's own getIterator() and add(item) methods are called by reflection,
 * so the implementation class (often package private, with add absent from the interface) does
 * not have to be known here.
 */
public class BindingUtil {

    public static Iterator invokeGetIterator(Object container) {
        // The matched getIterator must take no arguments. Its result is cast to Iterator, so any
        // other return type fails with ClassCastException.
        return (Iterator) invoke(container, "getIterator", new Object[0]);
    }

    public static void invokeAdd(Object container, Object item) {
        invoke(container, "add", new Object[]{item});
    }

    private static Object invoke(Object target, String methodName, Object[] args) {
        Method method = findMethod(target.getClass(), methodName, args);
        if (method == null) {
            throw new ClassModelException("class " + target.getClass().getName() + " has no method " + methodName + " for " + args.length + " argument(s)");
        }
        try {
            // setAccessible is needed to call a public method declared by a package private class
            // from outside its package.
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new ClassModelException("cannot invoke " + methodName + " on " + target.getClass().getName(), e);
        }
    }

    /**
     * The first method of that name, declared by the class or a superclass, whose parameters
     * accept the arguments.
     */
    private static Method findMethod(Class clazz, String methodName, Object[] args) {
        // Only the class and its superclasses are searched, not interfaces, and a subclass's
        // method is found before one it overrides.
        for (Class current = clazz; current != null; current = current.getSuperclass()) {
            Method[] methods = current.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(methodName) && accepts(methods[i].getParameterTypes(), args)) {
                    return methods[i];
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            // A null argument matches any parameter type. isInstance is false for primitive types,
            // so add(int) would never match an Integer argument.
            if (args[i] != null && !parameterTypes[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
