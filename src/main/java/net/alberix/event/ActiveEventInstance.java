package net.alberix.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One running event for one player, with the state its class keeps between ticks.
 */
public class ActiveEventInstance {
    private final ModEventType type;
    private int remainingTicks;
    private boolean expired;
    private final Map<String, Object> metadata = new HashMap<>();

    /** A type with -1 seconds starts at -20 ticks and never counts down; it runs until expire(). */
    public ActiveEventInstance(ModEventType type) {
        this.type = type;
        this.remainingTicks = type.getDurationSeconds() * 20;
    }

    public ModEventType getType() { return type; }
    public int getRemainingTicks() { return remainingTicks; }
    public int getRemainingSeconds() { return remainingTicks / 20; }
    private boolean isOpenEnded() { return type.getDurationSeconds() < 0; }

    public void expire() { expired = true; }

    /** Counts one tick down and tells whether the event is over. */
    boolean tickDown() {
        if (!isOpenEnded()) remainingTicks--;
        return expired || (!isOpenEnded() && remainingTicks <= 0);
    }

    public void setMetadata(String key, Object value) { metadata.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getMetadata(String key) { return (T) metadata.get(key); }
}
