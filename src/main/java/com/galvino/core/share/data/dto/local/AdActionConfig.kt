/*
 * Groups one scenario's ad load requests, show requests and reload-after-show flag.
 */
package com.galvino.core.share.data.dto.local

import R1.AdActionScenario

data class AdActionConfig(
    val loadList: List<AdLoadRequest>,
    val showList: List<AdShowRequest>,
    val reloadAdAfterShow: Boolean,
    val adActionScenario: AdActionScenario,
)
