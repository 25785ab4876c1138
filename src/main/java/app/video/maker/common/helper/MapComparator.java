/*
 * Sorts maps numerically by one key's value. Both values must parse as numbers: a missing key or
 * text such as "abc" throws. Any order other than "dsc" sorts ascending.
 */
package app.video.maker.common.helper;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares maps by the number stored under key: ascending, or largest first for "dsc".
 */
public class MapComparator implements Comparator<Map<String, String>> {
    public String key;
    public String order;

    public MapComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(Map<String, String> a, Map<String, String> b) {
        int result = Double.compare(Double.parseDouble(a.get(key)), Double.parseDouble(b.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
