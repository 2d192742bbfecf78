// Stand-in for Brigadier's suggestions builder: keeps what starts with the typed part of a word.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String typed;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String typed) {
        this.typed = typed.toLowerCase(Locale.ROOT);
    }

    public SuggestionsBuilder suggest(String text) {
        // Brigadier adds any text not equal to the typed part; this keeps only prefix matches.
        if (text.toLowerCase(Locale.ROOT).startsWith(typed)) suggestions.add(text);
        return this;
    }

    public SuggestionsBuilder suggest(int value) {
        return suggest(Integer.toString(value));
    }

    public CompletableFuture<List<String>> buildFuture() {
        return CompletableFuture.completedFuture(suggestions);
    }
}
