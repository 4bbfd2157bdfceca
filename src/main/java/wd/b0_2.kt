package wd

/**
 * This extends Error, so catch blocks for Exception do not intercept it.
 */
class b0_2(message: String) : Error(message)
