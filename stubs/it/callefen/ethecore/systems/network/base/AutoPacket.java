// Stand-in for the author's helper library ethecore: marks a packet class to be registered on the mod's channel.
package it.callefen.ethecore.systems.network.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoPacket {
}
