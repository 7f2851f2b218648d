/*
 * Holds the client's copy of the server's event state as public mutable fields on one shared
 * instance. It covers the synced event cards, three independent announcement popups, boss-trio
 * health, screen-chaos and rainbow-madness countdowns, and ore-radar data. Network handlers write
 * these fields through updateSync, triggerAnnouncement or direct assignment, and clientTick counts
 * the popup and effect timers down once per client tick. Each card gets its icon and color when it
 * is built, so it is ready to draw.
 */
package net.alberix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.alberix.event.EventManager;
import net.alberix.event.ModEventType;
import net.alberix.item.ModItems;

/**
 * Estado del lado del cliente (Singleton) que guarda las cartas y sincronización
 * con el servidor.
 */
public class ClientEventState {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ClientEventState INSTANCE = new ClientEventState();

    public static ClientEventState getInstance() {
        return INSTANCE;
    }

    /**
     * Representación local de un evento activo.
     */
    public record ActiveEventCard(String id, int remainingSeconds, ItemStack icon, int color) {}

    // Eventos activos sincronizados
    public int nextEventTicks = EventManager.CYCLE_TICKS;
    /**
     * Rebuilt from scratch by every updateSync, with cards kept in the order the server sent the
     * ids.
     */
    public List<ActiveEventCard> activeCards = new ArrayList<>();

    // Anuncio popup
    public String announcementId = "";
    /**
     * The main popup shows while announcementTimer is above zero. Its text fields keep their last
     * values after the timer runs out.
     */
    public String announcementTitle = "";
    public String announcementDesc = "";
    public int announcementColor = 0xFFFFFF;
    public int announcementTimer = 0;
    public static final int ANNOUNCEMENT_MAX_TICKS = 90; // 4.5 segundos

    // Anuncios secundarios y terciarios acumulados (para eventos combinados)
    // Cada slot guarda su propio estado para mostrar múltiples anuncios simultáneamente.
    public String secondaryId = "";
    /**
     * The second popup slot is filled when comboSlot is 1. It has its own timer, so it expires
     * independently of the main popup.
     */
    public String secondaryTitle = "";
    public String secondaryDesc = "";
    public int secondaryColor = 0xFFFFFF;
    public int secondaryTimer = 0;

    /**
     * The third popup slot is filled when comboSlot is 2 and also has its own timer.
     */
    public String tertiaryId = "";
    public String tertiaryTitle = "";
    public String tertiaryDesc = "";
    public int tertiaryColor = 0xFFFFFF;
    public int tertiaryTimer = 0;

    // Modo caos de sincronización
    public boolean chaosMode = false;

    // Renderizado visual del trío de jefes
    public boolean bossBarActive = false;
    /**
     * These are set as a group from each boss-bar payload, and the ratios are stored without any
     * clamping here.
     */
    public int bossBarSeconds = 0;
    public float zombieHpRatio = 0.0F;
    public float drownedHpRatio = 0.0F;
    public float huskHpRatio = 0.0F;
    /**
     * Each effect below is a flag paired with a countdown, and clientTick clears the flag when its
     * countdown reaches zero.
     */
    public boolean screenChaosActive = false;
    public int screenChaosTicks = 0;
    public boolean rainbowMadnessActive = false;
    public int rainbowMadnessTicks = 0;
    public boolean oreRadarActive = false;
    public int oreRadarSeconds = 0;
    public List<BlockPos> orePositions = new ArrayList<>();
    public List<Integer> oreTypes = new ArrayList<>();

    /**
     * Tick visual de animaciones de cliente.
     */
    public void clientTick() {
        // Each popup timer drops by one per tick and stops at zero, so a freshly triggered popup
        // lasts 90 client ticks.
        if (announcementTimer > 0) announcementTimer--;
        // decrementar los timers de los slots secundarios y terciarios
        if (secondaryTimer > 0) secondaryTimer--;
        if (tertiaryTimer > 0) tertiaryTimer--;
        // The flag is cleared only on the tick the counter goes from 1 to 0. If a payload sets the
        // flag with a count of 0, this block never runs and the flag stays set until another
        // payload changes it.
        if (screenChaosTicks > 0) {
            screenChaosTicks--;
            if (screenChaosTicks == 0) screenChaosActive = false;
        }
        // Same rule as screen chaos: the flag drops only when the countdown itself reaches zero
        // here.
        if (rainbowMadnessTicks > 0) {
            rainbowMadnessTicks--;
            if (rainbowMadnessTicks == 0) rainbowMadnessActive = false;
        }
    }

    // Sobrecarga del metodo updateSync con parametro 'chaosMode'
    public void updateSync(int nextTicks, List<String> ids, List<Integer> secs, boolean chaosMode) {
        // Replaces the whole card list. ids and secs are read by index as parallel lists, so secs
        // needs at least as many entries as ids or get throws, and any extra seconds are ignored.
        this.nextEventTicks = nextTicks;
        this.chaosMode = chaosMode;
        activeCards.clear();

        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            int sec = secs.get(i);

            // When fromId yields null, the card is still added, with the clock icon and white as
            // its color.
            ModEventType type = ModEventType.fromId(id);
            ItemStack icon = getIconForEvent(type);
            int color = type != null ? type.getColor() : 0xFFFFFF;

            activeCards.add(new ActiveEventCard(id, sec, icon, color));
        }
    }

    // Versión sin modo caos
    public void updateSync(int nextTicks, List<String> ids, List<Integer> secs) {
        // Delegates with chaosMode false, so this overload also switches chaos mode off.
        this.updateSync(nextTicks, ids, secs, false);
    }

    // triggerAnnouncement acepta 'comboSlot' (0=popup principal,
    // 1=secundario, 2=terciario) para que los eventos combinados muestren
    // dos o tres anuncios simultáneos sin pisarse unos a otros.
    public void triggerAnnouncement(String id, String title, String desc, int color, int comboSlot) {
        // Example: comboSlot 2 fills the tertiary slot, while 0, 3 or -1 all fall to default and
        // overwrite the main popup. Re-triggering a slot replaces its text and restarts its timer
        // at 90.
        switch (comboSlot) {
            case 1 -> {
                secondaryId = id; secondaryTitle = title; secondaryDesc = desc;
                secondaryColor = color; secondaryTimer = ANNOUNCEMENT_MAX_TICKS;
            }
            case 2 -> {
                tertiaryId = id; tertiaryTitle = title; tertiaryDesc = desc;
                tertiaryColor = color; tertiaryTimer = ANNOUNCEMENT_MAX_TICKS;
            }
            default -> {
                announcementId = id; announcementTitle = title;
                announcementDesc = desc; announcementColor = color;
                announcementTimer = ANNOUNCEMENT_MAX_TICKS;
            }
        }
    }

    // Variante booleana: isSecondary enruta al slot secundario
    public void triggerAnnouncement(String id, String title, String desc, int color, boolean isSecondary) {
        // true maps to slot 1 and false to slot 0, so this variant can never reach the tertiary
        // slot.
        triggerAnnouncement(id, title, desc, color, isSecondary ? 1 : 0);
    }

    /**
     * Always targets the main popup.
     */
    public void triggerAnnouncement(String id, String title, String desc, int color) {
        triggerAnnouncement(id, title, desc, color, 0);
    }

    /**
     * Retorna un ItemStack representativo para cada evento en el HUD.
     */
    public ItemStack getIconForEvent(ModEventType type) {
        // A null type gets a clock, so every card still has an icon.
        if (type == null) return new ItemStack(Items.CLOCK);
        // A switch expression over an enum with no default only compiles if it names every
        // constant, so a new ModEventType constant needs a case here. Each call builds a fresh
        // ItemStack.
        return switch (type) {
            case PUMPKIN        -> new ItemStack(Items.CARVED_PUMPKIN);
            case CREEPER        -> new ItemStack(Items.CREEPER_HEAD);
            case SCREEN_CHAOS   -> new ItemStack(Items.END_PORTAL_FRAME);
            case SUPER_FRICTION -> new ItemStack(Items.BLUE_ICE);
            case GAMBLE_CHEST   -> new ItemStack(Items.CHEST);
            case ZOMBIE_TRIO    -> new ItemStack(Items.ZOMBIE_HEAD);
            case ZOMBIE_KNIGHT  -> new ItemStack(Items.DIAMOND_HORSE_ARMOR);
            case MOB_REVOLT     -> new ItemStack(Items.LEAD);
            case EGG_HANDS      -> new ItemStack(Items.EGG);
            // This is the only icon taken from the mod's own items rather than the vanilla Items
            // class.
            case FAKE_TOTEM     -> new ItemStack(ModItems.FAKE_TOTEM);
            case ORE_RADAR      -> new ItemStack(Items.DIAMOND_ORE);

            // === Categoria Climatica y Atmosferica ===
            case TORNADO        -> new ItemStack(Items.WIND_CHARGE);
            case BLOOD_MOON     -> new ItemStack(Items.REDSTONE_BLOCK);
            case POTION_RAIN    -> new ItemStack(Items.SPLASH_POTION);
            case METEOR_SHOWER  -> new ItemStack(Items.FIRE_CHARGE);
            case LOW_GRAVITY    -> new ItemStack(Items.ENDER_PEARL);
            case ANVIL_RAIN     -> new ItemStack(Items.ANVIL);
            case FLOOR_IS_LAVA  -> new ItemStack(Items.LAVA_BUCKET);
            // FEATHER is also the icon for GRAVITY_FLIP. Icons are not unique, so cards must be
            // told apart by their id, not their icon.
            case TIME_WARP      -> new ItemStack(Items.FEATHER);
            case CHICKEN_BOMBS  -> new ItemStack(Items.TNT);

            // === Categoria Meteorologia Extrema (Truenos) ===
            // La variante de cobre sin oxidar se obtiene con .weathering().unaffected()
            case THUNDERDOME    -> new ItemStack(Items.LIGHTNING_ROD.weathering().unaffected());
            // Same icon as THUNDERDOME.
            case CHAIN_LIGHTNING -> new ItemStack(Items.LIGHTNING_ROD.weathering().unaffected());
            case ACID_RAIN      -> new ItemStack(Items.SLIME_BALL);
            case BEES_SWARM     -> new ItemStack(Items.HONEYCOMB);

            // === Categoria Elementos Ambientales ===
            case SOLAR_ECLIPSE  -> new ItemStack(Items.OBSIDIAN);
            case GRAVITY_FLIP   -> new ItemStack(Items.FEATHER);
            case BOUNCY_WORLD   -> new ItemStack(Items.SLIME_BLOCK);
            case DISCO_FEVER    -> new ItemStack(Items.JUKEBOX);
            case CAVE_IN        -> new ItemStack(Items.COBBLESTONE);
            case TOXIC_GAS      -> new ItemStack(Items.WARPED_FUNGUS);
            case SCULK_INFECTION -> new ItemStack(Items.SCULK_CATALYST);
            case BAT_SWARM      -> new ItemStack(Items.PHANTOM_MEMBRANE);

            // === Categoria Subterranea ===
            case MINER_GHOSTS      -> new ItemStack(Items.IRON_PICKAXE);
            // TNT is shared with CHICKEN_BOMBS.
            case UNSTABLE_DYNAMITE -> new ItemStack(Items.TNT);
            case LAVA_LEAK         -> new ItemStack(Items.MAGMA_BLOCK);
            case ECHO_LOCATION     -> new ItemStack(Items.ECHO_SHARD);
            case DARK_PARANOIA     -> new ItemStack(Items.SOUL_TORCH);
            case DIAMOND_FEVER     -> new ItemStack(Items.DIAMOND);

            // === Categoria Caos y Magia Negra ===
            case CHAOS_WITHER   -> new ItemStack(Items.NETHER_STAR);
            case CHAOS_WARDEN   -> new ItemStack(Items.SCULK_SHRIEKER);
            case INVENTORY_FLORA -> new ItemStack(Items.POPPY);
            // FIRE_CHARGE is shared with METEOR_SHOWER.
            case GIGA_METEOR    -> new ItemStack(Items.FIRE_CHARGE);

            // === Categoría: Nether Infernal ===
            case LAVA_SURGE       -> new ItemStack(Items.MAGMA_CREAM);
            case GHAST_SIEGE      -> new ItemStack(Items.GHAST_TEAR);
            case WITHER_CORRUPTION -> new ItemStack(Items.WITHER_SKELETON_SKULL);
            case BLAZE_INFERNO    -> new ItemStack(Items.BLAZE_ROD);
            case SOUL_DRAG        -> new ItemStack(Items.SOUL_SAND);
            case BASALT_ERUPTION  -> new ItemStack(Items.BASALT);
            case HOGLIN_CHARGE    -> new ItemStack(Items.CRIMSON_FUNGUS);
            case FORTRESS_GUARDIANS -> new ItemStack(Items.NETHER_BRICK);

            // LAVA_BUCKET is shared with FLOOR_IS_LAVA.
            case SUPERHEAT        -> new ItemStack(Items.LAVA_BUCKET);
            case NETHER_INQUISITION -> new ItemStack(Items.GOLDEN_AXE);
            case VOID_PULL        -> new ItemStack(Items.ENDER_EYE);

            // === Categoría: El Vacío (The End) ===
            case DRAGON_BREATH    -> new ItemStack(Items.DRAGON_BREATH);
            case SHULKER_BARRAGE  -> new ItemStack(Items.SHULKER_SHELL);
            // ENDER_PEARL is shared with LOW_GRAVITY.
            case ENDERMAN_FRENZY  -> new ItemStack(Items.ENDER_PEARL);
            case DRAGON_STRAFE    -> new ItemStack(Items.DRAGON_HEAD);

            // OBSIDIAN is shared with SOLAR_ECLIPSE.
            case CRUMBLING_VOID    -> new ItemStack(Items.OBSIDIAN);
            case CRYSTAL_DETONATION -> new ItemStack(Items.END_CRYSTAL);
            case BLIND_VOID        -> new ItemStack(Items.INK_SAC);

            // RAINBOW_MADNESS is the event whose flag drives the camera sway in the client tick.
            case RAINBOW_MADNESS  -> new ItemStack(Items.DRAGON_EGG);
        };
    }
}
