// Stand-in for the ad service's slot list (ads are a service not rebuilt here): the ad positions
// this app names, each with a slot id.
package app.ad.config;

public enum AdPosition {
    BANNER_START_ANSWER_BOTTOM("banner_start_answer_bottom"),
    BANNER_ANSWER_FINISH_BOTTOM("banner_answer_finish_bottom"),
    BANNER_FILE_SUCCESS_CENTER("banner_file_success_center"),
    BANNER_MINE_BOTTOM("banner_mine_bottom"),
    VIDEO_SAVE_FILE("video_save_file"),
    VIDEO_BASE("video_base");

    private final String id;

    AdPosition(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
