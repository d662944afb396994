/*
 * Stand-in for MPAndroidChart's ChartAnimator (com.github.PhilJay:MPAndroidChart, which no package
 * registry serves): the app only hands it on to a renderer's constructor. This stand-in draws charts
 * whole, without entry animations, so it holds nothing.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
