// Stand-in for video-player-manager (com.volokh.danylo.video_player_manager): what a player manager is
// told about the list item that plays; the app passes none.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
