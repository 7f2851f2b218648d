// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

import com.mojang.math.Axis;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public Matrix4f last() { return pose; }

    public void rotateDegrees(Axis axis, float degrees) {
        pose.rotate((float) Math.toRadians(degrees), axis.x(), axis.y(), axis.z());
    }
}
