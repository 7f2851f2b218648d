/*
 * Produces time-varying offsets and rotation from layered sine waves while
 * ClientEventState.screenChaosActive is set, with every getter returning zero otherwise. The two
 * apply methods push those values onto a 2D pose stack, one for the hotbar and one for inventory
 * screens.
 */
package net.alberix.client.fx;

import net.alberix.client.ClientEventState;

import org.joml.Matrix3x2fStack;

public class ScreenShakeController {
    public static boolean isActive() {
        return ClientEventState.getInstance().screenChaosActive;
    }

    /**
     * Each drift adds a slow, wide wave to a fast, narrow one, so this X offset stays within ±34
     * (28 + 6) and the hotbar Y offset within ±21.
     */
    public static float getHotbarOffsetX(float time) {
        if (!isActive()) return 0;
        return (float) (Math.sin(time * 0.15F) * 28.0 + Math.sin(time * 1.3F) * 6.0);
    }

    public static float getHotbarOffsetY(float time) {
        if (!isActive()) return 0;
        return (float) (Math.cos(time * 0.18F) * 16.0 + Math.cos(time * 1.1F) * 5.0);
    }

    public static float getHotbarRotation(float time) {
        if (!isActive()) return 0;
        return (float) (Math.sin(time * 0.12F) * 7.0);
    }

    public static float getGuiDriftX(float time) {
        if (!isActive()) return 0;
        return (float) (Math.sin(time * 0.20F) * 20.0 + Math.sin(time * 1.5F) * 5.0);
    }

    public static float getGuiDriftY(float time) {
        if (!isActive()) return 0;
        return (float) (Math.cos(time * 0.22F) * 15.0 + Math.cos(time * 1.4F) * 4.0);
    }

    public static float getCameraRoll(float time) {
        if (!isActive()) return 0;
        return (float) (Math.sin(time * 0.10F) * 5.0);
    }

    /**
     * Changes pose in place without a push or pop, so callers must save and restore it themselves.
     * Because translate is applied before rotateAbout, the hotbar turns about its centre and the
     * result is then shifted by the offset.
     */
    public static void applyHotbarChaos(Matrix3x2fStack pose, float time, float centerX, float centerY) {
        if (!isActive()) return;
        float ox = getHotbarOffsetX(time);
        float oy = getHotbarOffsetY(time);
        float rot = (float) Math.toRadians(getHotbarRotation(time));

        pose.translate(ox, oy);
        pose.rotateAbout(rot, centerX, centerY);
    }

    public static void applyInventoryChaos(Matrix3x2fStack pose, float time) {
        if (!isActive()) return;
        float ox = getGuiDriftX(time);
        float oy = getGuiDriftY(time);
        pose.translate(ox, oy);
    }
}
