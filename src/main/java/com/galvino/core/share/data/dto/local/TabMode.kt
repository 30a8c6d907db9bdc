/*
 * Three modes, with ordinals in declaration order: OnlyServer 0 to Hybrid 2.
 */
package com.galvino.core.share.data.dto.local

enum class TabMode { OnlyServer, OnlyGroup, Hybrid }
