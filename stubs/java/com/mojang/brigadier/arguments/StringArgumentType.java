// Stand-in for Brigadier's string argument: a single word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(); }

    /**
     * Takes any word, where Brigadier's word() allows only unquoted-string characters.
     */
    public String parse(String word) { return word; }

    public static String getString(CommandContext<?> context, String name) {
        return (String) context.arguments.get(name);
    }
}
