/*
 * Scales every view in the map at a 0.3 rate, then centers thirty-six named views horizontally
 * within the given width, one setLeft per view. The names form six groups of six: a panel, an on
 * image, an off image, a label, an icon image and an rssi label. The first group is unsuffixed
 * except for its numbered icon and rssi views, and the others carry suffixes s2 to s6 or digits 2
 * to 6. Each view is centered on its own width, so a group shares one center line but shares a
 * left edge only where the widths match.
 */
package fentelin.roomguard2000pro.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_infocenter {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> ba_lw, int ba_width, int ba_height, float ba_scale) {
// The rate must be set before scaleAll, and both calls must run before the centering below,
// because it reads the already-scaled widths.
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(ba_lw);
// Left is half the width minus half the view width. The view half uses integer division and the
// cast truncates the total: width 1080 and view 401 give 540 - 200 = 340. A view wider than the
// width gets a negative left.
ba_lw.get("panel6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel6").vw.getWidth() / 2)));
// Each name must be a key in the map. For an absent name get returns null, the vw access throws,
// and the remaining views are left uncentered.
ba_lw.get("imageviewholderon").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderon").vw.getWidth() / 2)));
ba_lw.get("imageviewholderoff").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderoff").vw.getWidth() / 2)));
ba_lw.get("labelviewholder").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelviewholder").vw.getWidth() / 2)));
ba_lw.get("imageviewwettericon1").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon1").vw.getWidth() / 2)));
ba_lw.get("labelrssi1").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelrssi1").vw.getWidth() / 2)));
// The same six-view pattern repeats from here for groups two to six, so adding a group means
// adding all six lines with matching names.
ba_lw.get("panel6s2").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel6s2").vw.getWidth() / 2)));
ba_lw.get("imageviewholderons2").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderons2").vw.getWidth() / 2)));
ba_lw.get("imageviewholderoffs2").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderoffs2").vw.getWidth() / 2)));
ba_lw.get("labelviewholders2").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelviewholders2").vw.getWidth() / 2)));
ba_lw.get("imageviewwettericon2").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon2").vw.getWidth() / 2)));
ba_lw.get("labelrssi2").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelrssi2").vw.getWidth() / 2)));
ba_lw.get("panel6s3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel6s3").vw.getWidth() / 2)));
ba_lw.get("imageviewholderons3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderons3").vw.getWidth() / 2)));
ba_lw.get("imageviewholderoffs3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderoffs3").vw.getWidth() / 2)));
ba_lw.get("labelviewholders3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelviewholders3").vw.getWidth() / 2)));
ba_lw.get("imageviewwettericon3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon3").vw.getWidth() / 2)));
ba_lw.get("labelrssi3").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelrssi3").vw.getWidth() / 2)));
ba_lw.get("panel6s4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel6s4").vw.getWidth() / 2)));
ba_lw.get("imageviewholderons4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderons4").vw.getWidth() / 2)));
ba_lw.get("imageviewholderoffs4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderoffs4").vw.getWidth() / 2)));
ba_lw.get("labelviewholders4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelviewholders4").vw.getWidth() / 2)));
ba_lw.get("imageviewwettericon4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon4").vw.getWidth() / 2)));
ba_lw.get("labelrssi4").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelrssi4").vw.getWidth() / 2)));
ba_lw.get("panel6s5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel6s5").vw.getWidth() / 2)));
ba_lw.get("imageviewholderons5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderons5").vw.getWidth() / 2)));
ba_lw.get("imageviewholderoffs5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderoffs5").vw.getWidth() / 2)));
ba_lw.get("labelviewholders5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelviewholders5").vw.getWidth() / 2)));
ba_lw.get("imageviewwettericon5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon5").vw.getWidth() / 2)));
ba_lw.get("labelrssi5").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelrssi5").vw.getWidth() / 2)));
// Each line fetches its view twice: the width is read first, as the argument, and then the left is
// set.
ba_lw.get("panel6s6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("panel6s6").vw.getWidth() / 2)));
ba_lw.get("imageviewholderons6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderons6").vw.getWidth() / 2)));
ba_lw.get("imageviewholderoffs6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewholderoffs6").vw.getWidth() / 2)));
ba_lw.get("labelviewholders6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelviewholders6").vw.getWidth() / 2)));
ba_lw.get("imageviewwettericon6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("imageviewwettericon6").vw.getWidth() / 2)));
ba_lw.get("labelrssi6").vw.setLeft((int)((ba_width * 0.5)-(ba_lw.get("labelrssi6").vw.getWidth() / 2)));

}
}
