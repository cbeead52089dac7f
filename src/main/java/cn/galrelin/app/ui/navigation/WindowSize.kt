package cn.galrelin.app.ui.navigation

/**
 * Window size classes.
 */
enum class WindowSize {
    /**
     * Declared narrowest to widest, so ordinal order follows width.
     */
    COMPACT,

    MEDIUM,

    EXPANDED
}
