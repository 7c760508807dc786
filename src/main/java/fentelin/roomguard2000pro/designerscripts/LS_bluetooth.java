/*
 * Scales every view in the map at a 0.3 rate, then centers four named views horizontally within
 * the given width, using their scaled widths.
 */
package fentelin.roomguard2000pro.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_bluetooth {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
// Centering reads the width after scaling, and a name missing from the map makes get return null
// and the line throw. For example, width 720 and view 301 give 360 - 150 = 210.
ba_lw.get("buttonscan1").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("buttonscan1").vw.getWidth() / 2)));
ba_lw.get("progressbar1").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("progressbar1").vw.getWidth() / 2)));
ba_lw.get("panel3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel3").vw.getWidth() / 2)));
ba_lw.get("imageviewnfc").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewnfc").vw.getWidth() / 2)));

}
}
