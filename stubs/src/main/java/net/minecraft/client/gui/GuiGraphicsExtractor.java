// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.world.item.ItemStack;

/** Records what is drawn, each at its position after the pose: fills, outlines, texts and items. */
public class GuiGraphicsExtractor {
    public record Drawn(String kind, float x1, float y1, float x2, float y2, int color, String text, ItemStack item) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    private void add(String kind, float x1, float y1, float x2, float y2, int color, String text, ItemStack item) {
        Vector2f a = at(x1, y1), b = at(x2, y2);
        drawn.add(new Drawn(kind, a.x, a.y, b.x, b.y, color, text, item));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add("fill", x1, y1, x2, y2, color, null, null);
    }

    public void outline(int x, int y, int width, int height, int color) {
        add("outline", x, y, x + width, y + height, color, null, null);
    }

    /**
     * The shadow flag is ignored here, so shadowed and plain text are recorded alike; the game
     * draws a darker copy of shadowed text behind it.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, 0, null, stack);
    }

    public List<String> texts() {
        return drawn.stream().filter(d -> d.text() != null).map(Drawn::text).toList();
    }
}
