/*
 * Site test outcome; Success stores its delay as an Int, and Fail stores the Throwable.
 */
package com.galvino.core.share.data.extensions

sealed class SiteTestResult {
    data class Success(val delay: Int) : SiteTestResult()
    data class Fail(val exception: Throwable) : SiteTestResult()
}
