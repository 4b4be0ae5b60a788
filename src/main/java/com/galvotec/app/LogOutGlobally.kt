package com.galvotec.app

/**
 * Carries one maxLoginTime Long; as a plain class, instances compare by identity rather than by
 * value.
 */
class LogOutGlobally(val maxLoginTime: Long)
