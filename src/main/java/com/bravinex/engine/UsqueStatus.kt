package com.bravinex.engine

/** The usque process as UsqueEngine last published it. */
enum class UsqueState { Stopped, Starting, Running, Stopping, Error }

data class UsqueStatus(
    val state: UsqueState,
    val detail: String = "",
    val socksPort: Int,
)
