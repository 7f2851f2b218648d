package net.alberix;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.alberix.command.ModCommands;
import net.alberix.event.EventManager;
import net.alberix.item.ModItems;
import net.alberix.network.ModNetwork;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase principal de inicialización de Minecraft Events.
 */
public class AlbeRixMod implements ModInitializer {
    /** ID interno del Mod para registros y localización. */
    public static final String MOD_ID = "alberix";

    /** Logger de consola unificado del Mod. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Runs once at mod load. The setup steps run in order, and the two callbacks registered below
     * fire only later, after this method has returned.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Minecraft Events Mod for 26.3...");

        // 1. Inicializar ítems customizados (como el Tótem Falso)
        ModItems.initialize();

        // 2. Inicializar canal de paquetes (red general)
        ModNetwork.registerCommon();

        // 3. Inicializar el sistema de registro de eventos
        EventManager.getInstance().initialize();

        // 4. Registrar los comandos con Fabric API
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Fabric calls this each time a command dispatcher is built, including after reloads.
            // Only the dispatcher is used here.
            ModCommands.register(dispatcher);
        });

        // 5. Registrar el Tick del Servidor (20 ticks por segundo)
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Fires once at the end of every server tick, 20 times per second at normal speed. Any
            // countdown in EventManager therefore moves 20 steps per second.
            EventManager.getInstance().tick(server);
        });

        LOGGER.info("Minecraft Events Mod successfully loaded!");
    }
}
