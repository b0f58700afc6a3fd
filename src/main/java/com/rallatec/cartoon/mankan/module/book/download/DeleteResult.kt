/*
 * Holds one integer code, and as a data class it compares by that value.
 */
package com.rallatec.cartoon.mankan.module.book.download

data class DeleteResult(val code: Int)
