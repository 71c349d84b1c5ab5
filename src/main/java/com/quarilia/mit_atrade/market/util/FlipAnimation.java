/*
 * Half-turn flip about the view's vertical centre line: initialize records the centre, and each
 * frame writes a Camera Y rotation into the transformation matrix, pivoted on that centre.
 */
package com.quarilia.mit_atrade.market.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画：视图绕竖直中轴翻转半圈，结束时恢复正面
 */
public final class FlipAnimation extends Animation {

    private final Camera camera = new Camera();

    private float centerX;

    private float centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 前半程转到侧面，后半程从另一侧转回正面
        float degrees = 180f * interpolatedTime;
        // Past halfway the angle jumps to the mirrored side, e.g. time 0.75 gives 135, which
        // becomes -45, so the back never shows and the turn ends at 0.
        if (degrees > 90f) {
            degrees -= 180f;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep the camera unrotated between frames, so each frame's angle is
        // absolute.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Move the centre to the origin before the rotation and back after it, so the view turns
        // about its centre.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
