/*
 * Offers two entry points, one per named screen variant. Each sets a 0.3 scale rate and scales
 * every view in the map, and their bodies match.
 */
package fentelin.roomguard2000pro.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_chartbar {

public static void LS_320x480_1(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
}
public static void LS_480x320_1(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
}
}
