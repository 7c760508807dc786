/*
 * Scales every view at a 0.3 rate, then centers two named views horizontally within the given
 * width.
 */
package fentelin.roomguard2000pro.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_idee {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
// Integer halving drops an odd pixel: width 480 and view 101 give 240 - 50 = 190.
ba_lw.get("imageview5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageview5").vw.getWidth() / 2)));
ba_lw.get("label4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("label4").vw.getWidth() / 2)));

}
}
