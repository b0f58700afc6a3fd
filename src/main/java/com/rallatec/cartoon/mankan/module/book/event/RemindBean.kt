/*
 * Pairs a boolean result with a nullable list of RewardBean entries.
 */
package com.rallatec.cartoon.mankan.module.book.event

data class RemindBean(val result: Boolean, val remindUpdates: List<RewardBean>?)
