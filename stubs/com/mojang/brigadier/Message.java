// Stand-in for Mojang's brigadier (host library): a text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
