// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final Set<String> players = new HashSet<>();
    private boolean allowFriendlyFire = true;

    public Set<String> getPlayers() { return players; }
    public void setAllowFriendlyFire(boolean allow) { this.allowFriendlyFire = allow; }
}
