/*
 * Turns the configuration's colour strings into colour ints, falling back to a given default.
 */
package se.synenia.media.reader.utils

import android.graphics.Color
import se.synenia.domain.model.AppConfig

/** The configuration's top bar colour, or the fallback when it has none or it does not parse. */
fun parsedTopBarBackgroundColor(config: AppConfig?, fallback: Int): Int = parse(config?.topBarBackgroundColor, fallback)

/** The configuration's tab bar tint, or the fallback when it has none or it does not parse. */
fun parsedTabBarTintColor(config: AppConfig?, fallback: Int): Int = parse(config?.tabBarTintColor, fallback)

/**
 * Color.parseColor throws for strings it doesn't know; runCatching turns that into the fallback,
 * so "#FF0000" parses and an unknown name gives the fallback.
 */
private fun parse(color: String?, fallback: Int): Int =
    color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: fallback
