/*
 * Scales every view at a 0.3 rate, sets the toolbar height from screen size and orientation, then
 * centers three named views horizontally.
 */
package fentelin.roomguard2000pro.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_start {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
// Above a screen size of 6.5 the height is 64 times scale. Otherwise portrait gives 56 and
// landscape gives 48, so scale 1.5 in portrait yields 84.
if (LayoutBuilder.getScreenSize() > 6.5d) { 
    ba_lw.get("actoolbarlight1").vw.setHeight((int)((64d) * ba_scale)); 
} 
else if (BA.ObjectToBoolean(String.valueOf(LayoutBuilder.isPortrait()))) { 
    ba_lw.get("actoolbarlight1").vw.setHeight((int)((56d) * ba_scale)); 
} 
else {
    ba_lw.get("actoolbarlight1").vw.setHeight((int)((48d) * ba_scale)); 
};
// This centering runs after scaling and the toolbar change, and uses the scaled widths.
ba_lw.get("imageviewwettericon").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon").vw.getWidth() / 2)));
ba_lw.get("imageview5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageview5").vw.getWidth() / 2)));
ba_lw.get("label1").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("label1").vw.getWidth() / 2)));

}
}
