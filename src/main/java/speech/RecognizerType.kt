package speech

import f7.b_2

/**
 * Each constant carries its lowercase string key through b_2.
 */
enum class RecognizerType {
    @b_2("auto") AUTO,
    @b_2("google") GOOGLE,
    @b_2("caldenix") CALDENIX
}
