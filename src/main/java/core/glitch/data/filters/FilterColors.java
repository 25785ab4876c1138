/*
 * Hex colour strings indexed by effect number, used to paint effect ranges on the timeline. An
 * index outside 0 to 19 throws.
 */
package core.glitch.data.filters;

/**
 * The timeline colour of each effect number, 0 to 19.
 */
public class FilterColors {
    public static final String[] colors = {
            "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7",
            "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688",
            "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107",
            "#FF9800", "#FF5722", "#795548", "#607D8B", "#000000"};
}
