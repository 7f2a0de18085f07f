// Stand-in for the host (Forge 1.20.1): a type token naming a capability by its generic argument.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type sup = getClass().getGenericSuperclass();
        if (!(sup instanceof ParameterizedType pt))
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass with a type argument");
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType p) arg = p.getRawType();
        if (!(arg instanceof Class<?> c))
            throw new IllegalStateException("CapabilityToken type argument must be a concrete class: " + arg);
        return c.getName();
    }
}
