/*
 * Stand-in for the MP4v2 native library. The app only loads it at start; nothing calls into it,
 * so it is empty.
 */
