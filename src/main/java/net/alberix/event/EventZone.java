package net.alberix.event;

import java.util.EnumSet;

/**
 * The zones a player can be in. Each event type lists the zones it may fire in.
 */
public enum EventZone {
    OVERWORLD_SURFACE,
    OVERWORLD_MINES,
    NETHER,
    END;

    /** Shared sets: ModEventType entries that pass the same constant share one set object. */
    public static final EnumSet<EventZone> ALL = EnumSet.allOf(EventZone.class);
    public static final EnumSet<EventZone> ALL_OVERWORLD = EnumSet.of(OVERWORLD_SURFACE, OVERWORLD_MINES);
    public static final EnumSet<EventZone> SURFACE_ONLY = EnumSet.of(OVERWORLD_SURFACE);
    public static final EnumSet<EventZone> MINES_ONLY = EnumSet.of(OVERWORLD_MINES);
    public static final EnumSet<EventZone> NETHER_ONLY = EnumSet.of(NETHER);
    public static final EnumSet<EventZone> END_ONLY = EnumSet.of(END);
}
