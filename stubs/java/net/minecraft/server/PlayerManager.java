// Stand-in for Minecraft's player manager: who is an operator.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

public class PlayerManager {
    public final Set<PlayerEntry> operators = new HashSet<>();

    public boolean method_14569(PlayerEntry player) { return operators.contains(player); }
}
