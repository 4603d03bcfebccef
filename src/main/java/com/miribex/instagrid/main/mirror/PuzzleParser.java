/*
 * Turns a puzzle XML stream into a PuzzleLayout in a single pull-parser pass. The puzzle element
 * sets the layout's size, colour, background and lock flag, and each photo element after it adds
 * one PhotoSlot. Any parse or format error anywhere in the stream makes parse return null rather
 * than a partial layout.
 */
package com.miribex.instagrid.main.mirror;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads a PuzzleInfo.xml:
 * <pre>
 * &lt;puzzle width="600" height="600" color="#FFFFFFFF" background="" locked="false"&gt;
 *     &lt;photo rect="0,0,300,600" /&gt;
 *     &lt;photo rect="300,0,300,600" mirror="h" blur="false" shape="" /&gt;
 * &lt;/puzzle&gt;
 * </pre>
 * rect is x,y,width,height in layout units; mirror is h, v or hv; shape as PhotoSlot says.
 */
public class PuzzleParser {

    /** Returns null when the description cannot be read. */
    public static PuzzleLayout parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            PuzzleLayout layout = null;
            // Only start tags are acted on; text, end tags and unknown elements are passed over.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("puzzle".equals(parser.getName())) {
                    // A later puzzle element replaces the layout built so far, including its
                    // slots.
                    layout = new PuzzleLayout();
                    layout.width = Integer.parseInt(parser.getAttributeValue(null, "width"));
                    layout.height = Integer.parseInt(parser.getAttributeValue(null, "height"));
                    // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws on anything else.
                    layout.backgroundColor = Color.parseColor(attr(parser, "color", "#FFFFFFFF"));
                    layout.backgroundName = attr(parser, "background", "");
                    layout.locked = Boolean.parseBoolean(attr(parser, "locked", "false"));
                } else if ("photo".equals(parser.getName()) && layout != null) {
                    PhotoSlot slot = new PhotoSlot();
                    // rect must be present and hold at least four comma-separated integers. Spaces
                    // around each part are trimmed, so "300, 0, 300, 600" parses, and parts after
                    // the fourth are ignored.
                    String[] r = parser.getAttributeValue(null, "rect").split(",");
                    slot.regions.add(new MirrorRect(Integer.parseInt(r[0].trim()), Integer.parseInt(r[1].trim()),
                            Integer.parseInt(r[2].trim()), Integer.parseInt(r[3].trim())));
                    String mirror = attr(parser, "mirror", "");
                    // This is a substring test: "hv" or "vh" set both flags, and a missing value
                    // sets neither.
                    slot.mirrorHorizontal = mirror.contains("h");
                    slot.mirrorVertical = mirror.contains("v");
                    slot.blur = Boolean.parseBoolean(attr(parser, "blur", "false"));
                    slot.shapeName = attr(parser, "shape", "");
                    layout.photoSlots.add(slot);
                }
            }
            // This is null when the stream held no puzzle element.
            return layout;
        } catch (Exception e) {
            // This catches a missing width or rect, a non-numeric value, too few rect parts or a
            // bad colour.
            return null;
        }
    }

    /**
     * def is used only when the attribute is absent; a present but empty value stays empty.
     */
    private static String attr(XmlPullParser parser, String name, String def) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : value;
    }
}
