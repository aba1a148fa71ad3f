/*
 * Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media.player), which is not served here. The
 * stand-in player has no native libraries, so nothing is ever loaded through it.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
