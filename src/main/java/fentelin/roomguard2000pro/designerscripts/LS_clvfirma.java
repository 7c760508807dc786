/*
 * Sets a scale rate of 0.3, then scales all views in the given map in one call, and does nothing
 * else.
 */
package fentelin.roomguard2000pro.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_clvfirma {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
}
}
