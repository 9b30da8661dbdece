/*
 * of picks one platform name, and each loader or reward provider it hands out is bound to that
 * name.
 */
package com.lanlatra.advlib

import com.lanlatra.repository.config.AdPlatform
import kotlin.random.Random

/** The ads of one slot: one of its platforms, picked at random by weight. */
class AdManager private constructor(private val platform: String?) {

    fun expressAdLoader(): AdLoader = AdLoader(platform)

    fun getRewardProvider(): AdProvider = AdProvider(platform)

    companion object {
        @JvmStatic
        fun of(platforms: List<AdPlatform>?): AdManager {
            val candidates = platforms.orEmpty().filter { it.weight > 0 }
            // Example: weights 3 and 1 give a total of 4; picks 0 to 2 land on the first and 3 on
            // the second. With no positive weights the total is 1 and nothing is chosen.
            var pick = Random.nextInt(candidates.sumOf { it.weight }.coerceAtLeast(1))
            val chosen = candidates.firstOrNull { pick -= it.weight; pick < 0 }
            // The fallback is the list's first platform whatever its weight, else null, which
            // makes the loaders report no platform.
            return AdManager(chosen?.name ?: platforms?.firstOrNull()?.name)
        }
    }
}
