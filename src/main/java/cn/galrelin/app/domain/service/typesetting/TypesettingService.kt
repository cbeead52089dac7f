package cn.galrelin.app.domain.service.typesetting

/**
 * Text processing service.
 * - Add two-full-width-space indentation to paragraphs.
 * - Keep image markers as-is.
 */
object TypesettingService {

    private const val INDENT = "　　" // two full-width spaces

    /**
     * Format raw content:
     * 1. Add two-space indentation to each paragraph
     * 2. Preserve image markers
     * 3. Preserve blank lines
     */
    fun formatText(content: String, enableIndent: Boolean = true): String {
        val lines = content.split("\n")
        val result = mutableListOf<String>()

        for (line in lines) {
            // Only trailing whitespace is cut, so leading indentation survives for the check
            // below; whitespace-only lines become empty.
            val trimmed = line.trimEnd()
            if (trimmed.isEmpty()) {
                result.add("")
                continue
            }

            // Preserve image markers
            if (trimmed.startsWith("[img:") || trimmed.startsWith("![")) {
                result.add(trimmed)
                continue
            }

            // Add indentation
            if (enableIndent && !trimmed.startsWith("　")) {
                result.add("$INDENT$trimmed")
            } else {
                result.add(trimmed)
            }
        }

        return result.joinToString("\n")
    }

    /**
     * Count words (every non-ASCII char counts as 1, plus ASCII letters and digits).
     */
    fun countWords(content: String): Int {
        // Letters and digits each count as one, e.g. "ab中文1" gives 5; any non-ASCII char counts,
        // even full-width spaces.
        return content.count { it.code > 127 || it.isLetterOrDigit() }
    }
}
