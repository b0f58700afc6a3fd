/*
 * Declares a single no-argument callback for selection changes.
 */
package com.rallatec.cartoon.mankan.module.home.activity

interface OnselectChangeListener {
    fun onSelectChange()
}
