/*
 * Defines the fixed catalogue of trigger events, each constant carrying a lookup id, a display
 * title and description, a duration in seconds, a color value, the set of EventZone values it may
 * run in, and a chaos-only flag. Callers pick candidates for a place with getEventsForZone, which
 * filters by zone and drops chaos-only entries, and turn stored or typed ids back into constants
 * with fromId. Nothing is assigned after construction. Both lookups scan values() in declaration
 * order, so reordering the constants changes the order of returned lists.
 */
package net.alberix.event;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Registry of all currently available trigger events in the mod, tagged by
 * which dimension they can operate in.
 *
 */
public enum ModEventType {
   /**
    * Arguments run id, title, description, durationSeconds, color, zone set; constants given only
    * these six go through the delegating constructor and so are never chaos-only.
    */
   PUMPKIN("pumpkin", "PUMPKIN CURSE", "A cursed binding pumpkin trapped your head!", 30, 0xFF8800,
        EventZone.ALL_OVERWORLD),
    CREEPER("creeper", "CREEPER APOCALYPSE", "All nearby mobs morphed into Creepers!", 40, 0x2ECC71,
        EventZone.ALL_OVERWORLD),
    SCREEN_CHAOS("screen_chaos", "SCREEN & UI CHAOS", "Your HUD and inventory are losing control!", 25, 0x9B59B6,
        EventZone.ALL),
    SUPER_FRICTION("super_friction", "SUPER SLICK ICE", "Friction eliminated! Slide everywhere like on ice!", 30, 0x3498DB,
        EventZone.ALL),
    /**
     * The 15 passed here is the duration field; the same number inside the description is only
     * text, so changing one does not change the other.
     */
    GAMBLE_CHEST("gamble_chest", "GAMBLE CHEST", "15 seconds: 50% jackpot loot, 50% explosion!", 15, 0xF1C40F,
        EventZone.ALL),
    /**
     * 120 seconds matches the two minutes promised in the description text, but nothing links the
     * two.
     */
    ZOMBIE_TRIO("zombie_trio", "UNDEAD TRIUMVIRATE", "Defeat the 3 undead bosses in 2 minutes or die!", 120, 0xE74C3C,
        EventZone.ALL_OVERWORLD),
    ZOMBIE_KNIGHT("zombie_knight", "DREAD ZOMBIE KNIGHT", "Defeat the undead equestrian champion in 2 minutes!", 120, 0x00E5FF,
        EventZone.ALL_OVERWORLD),
    MOB_REVOLT("mob_revolt", "ANIMAL REVOLT", "Peaceful farm animals swarm and attack you!", 40, 0xE67E22,
        EventZone.SURFACE_ONLY),
    /**
     * EGG_HANDS and FAKE_TOTEM are the only constants whose duration is -1 rather than a positive
     * count, so any arithmetic on getDurationSeconds meets this value for these two.
     */
    EGG_HANDS("egg_hands", "EGG HANDS", "Both your hands are stuffed with 16 eggs!", -1, 0xECF0F1,
        EventZone.ALL),
    FAKE_TOTEM("fake_totem", "CURSED GIFT", "You received a suspicious Totem of Undying...", -1, 0x1ABC9C,
        EventZone.ALL),
    /**
     * ORE_RADAR builds its own set from three single zones with EnumSet.of instead of naming a
     * predefined group, so it is the one entry whose zone set is not shared with any other
     * constant.
     */
    ORE_RADAR("ore_radar", "ORE RADAR", "Scanners activated! Nearby precious ores pinpointed!", 30, 0x00FFFF,
        EnumSet.of(EventZone.OVERWORLD_MINES, EventZone.OVERWORLD_SURFACE, EventZone.NETHER)),
    TORNADO("tornado", "GIGANTIC TORNADO", "A massive swirling vortex sweeps across the land!", 30, 0x00E5FF,
        EventZone.SURFACE_ONLY),
    BLOOD_MOON("blood_moon", "BLOOD MOON", "The sky turns crimson as armored hordes rise!", 35, 0xFF1744,
        EventZone.SURFACE_ONLY),
    POTION_RAIN("potion_rain", "POTION RAIN", "Mystic splash potions pour down from the heavens!", 30, 0xD500F9,
        EventZone.SURFACE_ONLY),
    METEOR_SHOWER("meteor_shower", "METEOR SHOWER", "Blazing celestial fireballs rain from above!", 35, 0xFF4500,
        EventZone.SURFACE_ONLY),
    LOW_GRAVITY("low_gravity", "MOON GRAVITY", "Gravity drastically reduced! Leap like an astronaut!", 30, 0x9932CC,
        EventZone.ALL),
    ANVIL_RAIN("anvil_rain", "ANVIL RAIN", "Heavy anvils whistling down from the sky!", 25, 0x708090,
        EventZone.SURFACE_ONLY),
    FLOOR_IS_LAVA("floor_is_lava", "THE FLOOR IS LAVA", "The ground is searing hot! Keep moving or burn!", 30, 0xFF1100,
        EventZone.ALL_OVERWORLD),
    TIME_WARP("time_warp", "TURBO MATRIX", "Hyperspeed overdrive! Run and mine at extreme velocity!", 25, 0x00FFFF,
        EventZone.ALL),
    CHICKEN_BOMBS("chicken_bombs", "POULTRY BOMBARDMENT", "Parachuting explosive chickens falling from above!", 30, 0xFFD700,
        EventZone.SURFACE_ONLY),
    THUNDERDOME("thunderdome", "THUNDERDOME", "An intense localized lightning storm engulfs the area!", 30, 0x1E90FF,
        EventZone.SURFACE_ONLY),
    CHAIN_LIGHTNING("chain_lightning", "LIVING CAPACITOR", "Surge with electricity! Discharge bolts into foes, but avoid water!", 30, 0x00E5FF,
        EventZone.ALL),
    ACID_RAIN("acid_rain", "ACID RAIN", "Corrosive rain burns unprotected skin! Seek shelter!", 30, 0x76FF03,
        EventZone.SURFACE_ONLY),
    BEES_SWARM("bees_swarm", "ANGRY BEE SWARM", "You disturbed the hive! Enraged bees are attacking!", 30, 0xFFD600,
        EventZone.SURFACE_ONLY),
    SOLAR_ECLIPSE("solar_eclipse", "SOLAR ECLIPSE", "The sun is devoured by total darkness! Phantoms gather!", 35, 0x311B92,
        EventZone.SURFACE_ONLY),
    GRAVITY_FLIP("gravity_flip", "GRAVITY GEYSERS", "Volatile gravitational geysers launch everything into the sky!", 25, 0x00E676,
        EventZone.SURFACE_ONLY),
    BOUNCY_WORLD("bouncy_world", "BOUNCY TRAMPOLINE WORLD", "The ground turned into super-elastic slime! Bounce to the sky!", 25, 0x69F0AE,
        EventZone.SURFACE_ONLY),
    DISCO_FEVER("disco_fever", "DISCO FEVER", "Groove to the beat! Mobs dance and rainbow lights flash!", 25, 0xFF1493,
        EventZone.SURFACE_ONLY),
    CAVE_IN("cave_in", "CAVE-IN COLLAPSE", "The cavern roof is collapsing! Dodge falling debris!", 25, 0x8D6E63,
        EventZone.MINES_ONLY),
    TOXIC_GAS("toxic_gas", "TOXIC METHANE GAS", "Hazardous subterranean gases leak into the tunnels!", 30, 0x00E676,
        EventZone.MINES_ONLY),
    SCULK_INFECTION("sculk_infection", "SCULK CORRUPTION", "Sculk tendrils awaken in the deep dark! Stay alert!", 30, 0x00B0FF,
        EventZone.MINES_ONLY),
    BAT_SWARM("bat_swarm", "VAMPIRE BATS", "A cloud of agitated glowing bats swarms out of the dark!", 25, 0xAA00FF,
        EventZone.MINES_ONLY),
    MINER_GHOSTS("miner_ghosts", "FORGOTTEN MINERS", "The vengeful spirits of lost miners emerge with pickaxes!", 30, 0xCFD8DC,
        EventZone.MINES_ONLY),
    UNSTABLE_DYNAMITE("unstable_dynamite", "UNSTABLE MINING DYNAMITE", "Vintage dynamite sticks drop with hissing fuses! Run!", 25, 0xFF5252,
        EventZone.MINES_ONLY),
    LAVA_LEAK("lava_leak", "MOLTEN CEILING LEAK", "Magma penetrates the ceiling! Searing lava droplets fall!", 25, 0xFF3D00,
        EventZone.MINES_ONLY),
    ECHO_LOCATION("echo_location", "SONAR VISION", "Your steps send sonic pulses revealing nearby entities!", 30, 0x00E5FF,
        EventZone.MINES_ONLY),
    DARK_PARANOIA("dark_paranoia", "DEEP DARK PARANOIA", "Torches flicker into shadow... sinister red eyes watch you!", 25, 0xDD2C00,
        EventZone.MINES_ONLY),
    DIAMOND_FEVER("diamond_fever", "ALCHEMICAL VEIN", "Mining stone blocks has a chance to transmute into pure diamonds!", 25, 0x00E5FF,
        EventZone.MINES_ONLY),
    LAVA_SURGE("lava_surge", "MAGMA FOUNTAIN", "Pressurized lava geysers and magma cubes erupt around you!", 30, 0xFF3D00,
        EventZone.NETHER_ONLY),
    GHAST_SIEGE("ghast_siege", "GHAST AIR RAID", "A flight of weeping Ghasts launches coordinated fire strikes!", 35, 0xFF5252,
        EventZone.NETHER_ONLY),
    WITHER_CORRUPTION("wither_corruption", "WITHERING MIASMA", "A suffocating cloud of decaying wither smoke envelops the realm!", 30, 0x212121,
        EventZone.NETHER_ONLY),
    BLAZE_INFERNO("blaze_inferno", "BLAZE WHIRLWIND", "Spiraling infernos of Blazes encircle you with fire charges!", 30, 0xFF9100,
        EventZone.NETHER_ONLY),
    SOUL_DRAG("soul_drag", "SOUL SAND GRASP", "Lost spirits claw upward through the ground, pulling you down!", 25, 0x5D4037,
        EventZone.NETHER_ONLY),
    BASALT_ERUPTION("basalt_eruption", "BASALT PILLARS", "Explosive tectonic spikes of basalt thrust violently from the floor!", 25, 0x616161,
        EventZone.NETHER_ONLY),
    HOGLIN_CHARGE("hoglin_charge", "RAMPAGING HOGLINS", "Ferocious armored Nether beasts charge with immense force!", 30, 0xD84315,
        EventZone.NETHER_ONLY),
    FORTRESS_GUARDIANS("fortress_guardians", "FORTRESS CHAMPIONS", "Elite Wither Skeleton champions challenge you with glowing blades!", 35, 0x37474F,
        EventZone.NETHER_ONLY),
    SUPERHEAT("superheat", "NETHER SUPERHEAT", "Extreme 1000°C heat! Heavy armor begins sizzling and burning skin!", 25, 0xFF3D00,
        EventZone.NETHER_ONLY),
    NETHER_INQUISITION("nether_inquisition", "BRUTE INQUISITION", "Elite Piglin Brutes charge with golden axes in bloodthirsty rage!", 30, 0xF57F17,
        EventZone.NETHER_ONLY),
    VOID_PULL("void_pull", "SINGULARITY VORTEX", "A dark cosmic gravity well pulls everything toward its epicenter!", 25, 0x4A148C,
        EventZone.END_ONLY),
    DRAGON_BREATH("dragon_breath", "DRAGON BREATH CARPET", "Noxious magenta dragon fire erupts across the obsidian ground!", 30, 0xD500F9,
        EventZone.END_ONLY),
    SHULKER_BARRAGE("shulker_barrage", "HOMING SHULKER BULLETS", "A barrage of levitating tracking bullets sweeps through the void!", 30, 0xEA80FC,
        EventZone.END_ONLY),
    ENDERMAN_FRENZY("enderman_frenzy", "ENDERMAN PSYCHOSIS", "Endermen shriek in collective rage, flickering across dimensions!", 30, 0x304FFE,
        EventZone.END_ONLY),
    DRAGON_STRAFE("dragon_strafe", "DRAGON DIVEBOMB", "The ghostly Ender Dragon dives across the island with supersonic roars!", 25, 0x8E24AA,
        EventZone.END_ONLY),
    CRUMBLING_VOID("crumbling_void", "CRUMBLING VOID GRAVITY", "Jumping disabled! Heavy void gravity accelerates your fall!", 20, 0x311B92,
        EventZone.END_ONLY),
    CRYSTAL_DETONATION("crystal_detonation", "UNSTABLE END CRYSTALS", "Overcharged End Crystals materialize with laser beams and detonate!", 25, 0xF50057,
        EventZone.END_ONLY),
    BLIND_VOID("blind_void", "ABYSSAL SENSORY DEPRIVATION", "Pitch-black darkness and suffocating silence swallow your soul!", 25, 0x000000,
        EventZone.END_ONLY),
    /**
     * The five constants from here to the end pass true as the seventh argument; getEventsForZone
     * never returns them, though fromId and values() still reach them.
     */
    RAINBOW_MADNESS("rainbow_madness", "RAINBOW MADNESS", "Your senses and screen are washed in hypnotic rainbow chaos!", 20, 0xFF00FF,
        EventZone.ALL, true),
    CHAOS_WITHER("chaos_wither", "THE WITHER AWAKENS", "A chaotic three-headed demon descends upon the world!", 35, 0x1A1A1A,
        EventZone.ALL, true),
    CHAOS_WARDEN("chaos_warden", "WARDEN UNLEASHED", "The blind terror of the deep dark emerges from the earth!", 35, 0x004D40,
        EventZone.ALL, true),
    INVENTORY_FLORA("inventory_flora", "BOTANICAL SCRAMBLE", "Your inventory scrambles into chaos and blooms with wild flowers!", 15, 0xFF4081,
        EventZone.ALL, true),
    GIGA_METEOR("giga_meteor", "GIGA METEOR CATACLYSM", "Colossal extinction-level meteors crash down from the heavens!", 25, 0xFF3D00,
        EventZone.ALL, true);

    /**
     * Key matched by fromId without regard to case; each id in this table is the constant's name
     * in lower case, for example "ore_radar" for ORE_RADAR.
     */
    private final String id;
    /**
     * Title and description are only stored and returned here; no logic in this enum reads them.
     */
    private final String title;
    private final String description;
    /**
     * Length in seconds for every constant except the two that pass -1.
     */
    private final int durationSeconds;
    /**
     * Each color in the table fits in six hex digits, so the top byte of the int is always zero.
     */
    private final int color;
    /**
     * Stored exactly as passed, so every constant given the same EventZone group holds the same
     * set instance.
     */
    private final EnumSet<EventZone> allowedZones;
    /**
     * Set only through the seven-argument constructor; getEventsForZone checks this flag first and
     * excludes any constant where it is true.
     */
    private final boolean chaosOnly;

    /**
     * Fills in false for chaosOnly, which is why only constants written with an explicit true
     * become chaos-only.
     */
    ModEventType(String id, String title, String description, int durationSeconds, int color, EnumSet<EventZone> allowedZones) {
        this(id, title, description, durationSeconds, color, allowedZones, false);
    }

    ModEventType(String id, String title, String description, int durationSeconds, int color, EnumSet<EventZone> allowedZones, boolean chaosOnly) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.durationSeconds = durationSeconds;
        this.color = color;
        this.allowedZones = allowedZones;
        this.chaosOnly = chaosOnly;
    }


    public boolean isChaosOnly() { return chaosOnly; }
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public int getDurationSeconds() { return durationSeconds; }
    public int getColor() { return color; }
    /**
     * Returns the stored set itself, which may be the same instance other constants hold; changing
     * it would change supportsZone and getEventsForZone for all of them.
     */
    public EnumSet<EventZone> getAllowedZones() { return allowedZones; }

    /**
     * Plain membership test on the zone set; because EnumSet.contains returns false for null, a
     * null zone is reported as unsupported rather than throwing.
     */
    public boolean supportsZone(EventZone zone) {
        return allowedZones.contains(zone);
    }

    /**
     * Retrieves a list of events matching a specified zone,
     * excluding any events flagged as chaos-only.
     */
    public static List<ModEventType> getEventsForZone(EventZone zone) {
        // A new list is built on each call, so callers may change or shuffle the result without
        // affecting later calls.
        List<ModEventType> list = new ArrayList<>();
        for (ModEventType type : values()) {
            // The chaos flag is tested before the zone, so chaos-only constants are skipped
            // without their zone sets ever being consulted. For EventZone.NETHER, ORE_RADAR is
            // added because its own set lists NETHER, while RAINBOW_MADNESS is dropped on the flag
            // alone.
            if (!type.chaosOnly && type.supportsZone(zone)) {
                list.add(type);
            }
        }
        // The list keeps declaration order and is empty, never null, when no non-chaos constant
        // supports the zone, including when zone is null.
        return list;
    }

    /**
     * Linear, case-insensitive search over every constant, so an id differing only in letter case
     * still resolves; because the ids are distinct, at most one constant can match.
     */
    public static ModEventType fromId(String id) {
        for (ModEventType type : values()) {
            // For example "Ore_Radar" matches ORE_RADAR, since equalsIgnoreCase compares it with
            // "ore_radar"; a null id never matches, because equalsIgnoreCase returns false for
            // null.
            if (type.id.equalsIgnoreCase(id)) return type;
        }
        // An unknown, misspelled or null id gives null rather than an exception, so callers have
        // to check the result before using it.
        return null;
    }
}
