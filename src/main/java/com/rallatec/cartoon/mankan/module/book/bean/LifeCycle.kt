/*
 * Wraps one integer lifecycle status, with named constants CREATE through DESTROY numbered one to
 * six.
 */
package com.rallatec.cartoon.mankan.module.book.bean

data class LifeCycle(val status: Int) {
    companion object {
        const val CREATE = 1
        const val START = 2
        const val ONRESUME = 3
        const val PAUSE = 4
        const val STOP = 5
        const val DESTROY = 6
    }
}
