package buttons

/**
 * The edge of the map screen that a control sits at; a hidden control moves out over that edge.
 */
enum class ButtonAnchor {
    /**
     * Hiding moves a control left, right or down until it is out of its parent.
     */
    LEFT,
    RIGHT,
    BOTTOM,
}
