/*
 * Runs a named static method of ParticleUtils, either directly through onClient when send finds
 * level.m_5776_() true, or on a ServerLevel by handing a ParticlePacketOpt to
 * Networking.sendTrackingChunk. Level arguments are stripped before anything is sent or matched,
 * and the target Level is put back into every Level parameter at call time. onClient picks the
 * method by name, count of non-Level parameters and argument types, caches each found method, and
 * turns Integer arguments into entities for Entity parameters.
 */
package it.callefen.esotera.utils;

import it.callefen.esotera.networking.ParticlePacketOpt;
import it.callefen.esotera.networking.Networking;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class EsoteraParticles {

    /**
     * A level that is neither m_5776_ nor a ServerLevel makes this call do nothing.
     */
    public static void send(Level level, Vec3 pos, String methodName, Object... args) {
        // Levels are dropped here so neither the packet nor the method matching sees them;
        // onClient supplies the Level itself.
        Object[] cleanArgs = filterOutLevel(args);

        if (level.m_5776_()) {
            onClient(level, methodName, cleanArgs);
        } else if (level instanceof ServerLevel serverLevel) {
            Networking.sendTrackingChunk(
                    serverLevel.m_46745_(BlockPos.m_274446_(pos)),
                    new ParticlePacketOpt(methodName, pos, cleanArgs)
            );
        }
    }

    /**
     * Keys combine the method name with the non-Level arguments' types, e.g. "burst_Vec3_Integer".
     */
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    @OnlyIn(Dist.CLIENT)
    public static void onClient(Level level, String methodName, Object[] args) {
        try {
            Object[] cleanArgs = filterOutLevel(args);

            // Overloads with the same non-Level parameter count are told apart by their
            // arguments' types.
            String cacheKey = methodName + Arrays.stream(cleanArgs).map(a -> a == null ? "_null" : "_" + a.getClass().getSimpleName()).collect(Collectors.joining());
            // The first method from getMethods that fits is used. A null result stores no entry in
            // a ConcurrentHashMap, so a failed lookup is retried on every call.
            Method targetMethod = METHOD_CACHE.computeIfAbsent(cacheKey, key -> {
                for (Method m : ParticleUtils.class.getMethods()) {
                    if (m.getName().equals(methodName)) {
                        // Counts parameters that are not Level or a subtype: a method taking
                        // (Level, Vec3, Integer) counts 2 and fits a call with two cleaned
                        // arguments.
                        int expectedNetworkArgs = 0;
                        for (Class<?> pType : m.getParameterTypes()) {
                            if (!Level.class.isAssignableFrom(pType)) expectedNetworkArgs++;
                        }
                        if (expectedNetworkArgs == cleanArgs.length && accepts(m, cleanArgs)) {
                            return m;
                        }
                    }
                }
                return null;
            });

            if (targetMethod != null) {
                Object[] finalArgs = new Object[targetMethod.getParameterCount()];
                int netIdx = 0;

                // With no level passed, Minecraft.m_91087_().f_91073_ is used instead.
                Object targetLevel = level != null ? level : Minecraft.m_91087_().f_91073_;

                for (int i = 0; i < targetMethod.getParameterCount(); i++) {
                    Class<?> pType = targetMethod.getParameterTypes()[i];

                    // Each Level parameter, wherever it sits, gets targetLevel; the others take
                    // cleanArgs in order, with netIdx advancing only for them.
                    if (Level.class.isAssignableFrom(pType)) {
                        finalArgs[i] = targetLevel;
                    } else if (netIdx < cleanArgs.length) {
                        Object rawArg = cleanArgs[netIdx++];

                        // An Integer for an Entity parameter is an entity id looked up with
                        // m_6815_. If nothing is found, or null was sent for an Entity parameter,
                        // the whole call is dropped without invoking.
                        if (Entity.class.isAssignableFrom(pType) && rawArg instanceof Integer entityId) {
                            Entity resolved = targetLevel != null ? ((Level) targetLevel).m_6815_(entityId) : null;
                            if (resolved != null) {
                                finalArgs[i] = resolved;
                            } else {
                                return;
                            }
                        } else {
                            if (Entity.class.isAssignableFrom(pType) && rawArg == null) return;
                            finalArgs[i] = rawArg;
                        }
                    }
                }

                // Invoked as static; any reflection or target exception is printed by the catch
                // below rather than reaching the caller.
                targetMethod.invoke(null, finalArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether each non-Level parameter can take its argument; an Entity parameter takes an entity id. */
    private static boolean accepts(Method m, Object[] args) {
        int i = 0;
        for (Class<?> pType : m.getParameterTypes()) {
            if (Level.class.isAssignableFrom(pType)) continue;
            Object arg = args[i++];
            // Null and any value for a primitive parameter pass this test; invoke then unboxes,
            // and a mismatch ends as an exception printed by onClient.
            if (!(pType.isPrimitive() || arg == null || pType.isInstance(arg)
                    || Entity.class.isAssignableFrom(pType) && arg instanceof Integer)) return false;
        }
        return true;
    }

    private static Object[] filterOutLevel(Object[] args) {
        // Null or empty gives a new empty array; with no Level present the same array is returned
        // rather than a copy.
        if (args == null || args.length == 0) return new Object[0];

        boolean hasLevel = false;
        for (Object arg : args) {
            if (arg instanceof Level) { hasLevel = true; break; }
        }
        if (!hasLevel) return args;

        List<Object> filtered = new ArrayList<>(args.length);
        for (Object arg : args) {
            if (!(arg instanceof Level)) filtered.add(arg);
        }
        return filtered.toArray();
    }
}
