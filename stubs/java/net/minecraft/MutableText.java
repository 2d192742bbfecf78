// Stand-in for a Minecraft text that is built up: its own string and style, then appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class MutableText implements class_2561 {
    public final String string;
    public class_2583 style = class_2583.field_24360;
    public final List<class_2561> siblings = new ArrayList<>();

    MutableText(String string) {
        this.string = string;
    }

    public MutableText method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    public MutableText method_27696(class_2583 style) {
        this.style = style;
        return this;
    }

    public MutableText method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(string);
        siblings.forEach(t -> sb.append(t.getString()));
        return sb.toString();
    }
}
