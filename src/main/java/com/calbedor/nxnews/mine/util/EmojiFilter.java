package com.calbedor.nxnews.mine.util;

/**
 * Tells whether a text holds emoji, which the user's nickname may not contain.
 */
public final class EmojiFilter {

    private EmojiFilter() {
    }

    /**
     * True when some character is an emoji: a surrogate (every character outside the basic plane,
     * where the emoji pictographs are), one of the symbols and dingbats U+2600–U+27FF, or any other
     * character outside the ones a text may hold (tab, line ends, U+0020–U+D7FF, U+E000–U+FFFD).
     */
    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char c) {
        boolean text = c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
        return !text || (c >= 0x2600 && c <= 0x27FF);
    }
}
