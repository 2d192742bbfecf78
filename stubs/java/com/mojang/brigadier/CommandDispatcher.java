// Stand-in for Brigadier's command dispatcher: registers command trees and runs or completes a
// typed line for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the line: each word must match a node that the source may use, the last one runnable. */
    public int execute(String line, S source) throws CommandSyntaxException {
        String[] words = line.trim().split("\\s+");
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(words, words.length, context);
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return node.command.run(context);
    }

    /** What may follow the partly typed last word of the line (the host's tab completion). */
    public List<String> suggest(String line, S source) throws CommandSyntaxException {
        String[] words = line.split(" ", -1);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(words, words.length - 1, context);
        List<String> found = new ArrayList<>();
        if (node == null) return found;
        String last = words[words.length - 1];
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(source)) continue;
            // Literals match case-sensitively here; Brigadier compares literal suggestions in
            // lower case.
            if (child.type == null && child.name.startsWith(last)) found.add(child.name);
            if (child.type != null && child.suggestions != null) {
                found.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(last)).join());
            }
        }
        return found;
    }

    private ArgumentBuilder<S> walk(String[] words, int count, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < count && node != null; i++) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : node.children) {
                if (!child.requirement.test(context.getSource())) continue;
                // Unlike Brigadier, which tries each argument child when no literal matches, this
                // takes only the first one the source may use, and its parse error ends the line.
                if (child.type == null ? child.name.equals(words[i]) : next == null) {
                    next = child;
                    if (child.type == null) break;
                }
            }
            if (next != null && next.type != null) context.arguments.put(next.name, next.type.parse(words[i]));
            node = next;
        }
        return node;
    }
}
