/*
 * Turns a search result into display labels, map coordinates, a zoom level and an optional
 * bounding box. The direct constructor sets only labels, x, y and zoom. The other constructor
 * pulls values from the result's attrs, using regular expressions to extract labels from HTML-like
 * markup and box corners from a text field.
 */
package ch.syritra.search.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class SearchResultModel {
    /**
     * Matches the text right after a <b> tag up to the next '<', for example "Lenzburg" from
     * "<b>Lenzburg</b>".
     */
    private static final Pattern REGEX_MAIN_LABEL = Pattern.compile("(?<=<b>)(?!<b>)[^<]*");
    private static final Pattern REGEX_DETAIL_SUBLABEL_ONE = Pattern.compile("(?<=<i>)(?!<i>)[^<]*");
    /**
     * Takes the tail after a whitespace that has no '-', '<' or '>' up to the end. In "<b>Bern</b>
     * - Bern BE" it yields "Bern BE", while a label ending in </i> gives no match.
     */
    private static final Pattern REGEX_DETAIL_SUBLABEL_TWO = Pattern.compile("(?<=\\s)[^-<>]+$");
    /**
     * Matches signed integers or decimals such as -7, 12 or 2600000.5.
     */
    private static final Pattern REGEX_FLOATS = Pattern.compile("[+-]?([0-9]*[.])?[0-9]+");

    private String label;
    private String sublabel;
    private float x;
    private float y;
    private float zoomLevel;
    private double lat;
    private double lon;
    private float[] zoomBox;

    public SearchResultModel(String label, String sublabel, float x, float y, float zoomLevel){
        this.label = label;
        this.sublabel = sublabel;
        this.x = x;
        this.y = y;
        this.zoomLevel = zoomLevel;
    }

    public String getLabel() {
        return label;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getSublabel() {
        return sublabel;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public float[] getZoomBox() {
        return zoomBox;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public SearchResultModel(Lv95SearchRequestResultItemModel lv95SearchRequestResultItemModel){
        SearchRequestResultAttrModel attrs = lv95SearchRequestResultItemModel.getAttrs();
        // Without attrs every field keeps its default: null labels and zoomBox, zero coordinates
        // and zoom.
        if (attrs == null) {
            return;
        }
        // parses and sets labels, format: "<b>Lenzburg</b> - <i>Lenzburg, Bezirk Lenzburg</i>"
        if (attrs.getLabel() != null) {
            String tempLabels = attrs.getLabel();
            Matcher mainLabelMatcher = REGEX_MAIN_LABEL.matcher(tempLabels);
            if (mainLabelMatcher.find()) {
                label = mainLabelMatcher.group();
            }
            StringBuilder sublabelBuilder = new StringBuilder();
            Matcher detailSublabelMatcherOne = REGEX_DETAIL_SUBLABEL_ONE.matcher(tempLabels);
            if (detailSublabelMatcherOne.find()) {
                sublabelBuilder.append(detailSublabelMatcherOne.group());
            }
            Matcher detailSublabelMatcherTwo = REGEX_DETAIL_SUBLABEL_TWO.matcher(tempLabels);
            if (detailSublabelMatcherTwo.find()) {
                if (sublabelBuilder.length() > 0) {
                    sublabelBuilder.append(", ");
                }
                sublabelBuilder.append(detailSublabelMatcherTwo.group());
            }
            // When a label string is present but nothing matches, sublabel becomes an empty string
            // rather than null, while label stays null.
            sublabel = sublabelBuilder.toString();
        }

        x = attrs.getY();
        y = attrs.getX();
        zoomLevel = attrs.getZoomlevel();
        lat = attrs.getLat();
        lon = attrs.getLon();
        if (attrs.getGeom_st_box2d() != null) {
            // note: results may have less than 4 parseable floats and thus incompletely populate the array
            String tempCoords = attrs.getGeom_st_box2d();
            Matcher floatMatcher = REGEX_FLOATS.matcher(tempCoords);
            // Only the first four numbers are kept, in the order found; zoomBox stays null when
            // the text is absent.
            zoomBox = new float[4];
            int counter = 0;
            while (floatMatcher.find() && counter < 4) {
                zoomBox[counter] = Float.parseFloat(floatMatcher.group());
                counter++;
            }
        }
    }

}
