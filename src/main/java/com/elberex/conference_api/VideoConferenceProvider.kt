package com.elberex.conference_api

import javax.inject.*

/** Stand-in for the outside video-conference service: no conference runs until one is started. */
@Singleton
class VideoConferenceProvider @Inject constructor() {
    val videoConference = VideoConference()

    class VideoConference {
        var isConferenceRunning = false
    }
}
