// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client: its player and level, the window's scaled size, a font, the HUD and its work queue. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Level level;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final Window window = new Window(427, 240);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** What the last HUD frame drew. */
    public GuiGraphicsExtractor lastFrame = new GuiGraphicsExtractor();

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    /** Queues work for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** The client thread runs what was queued for it. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** One frame of the HUD. */
    public GuiGraphicsExtractor extractFrame(DeltaTracker deltaTracker) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.hud.extractRenderState(graphics, deltaTracker);
        lastFrame = graphics;
        return graphics;
    }
}
