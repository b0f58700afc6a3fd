package com.rallatec.cartoon.mankan.module.home.activity

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

class BaseViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Returns false if the layout declares no variable with that id, in which case vm stays
     * unbound.
     */
    fun bindingVM(vm: Any): Boolean {
        // 6 is the generated binding variable id for the view model
        return binding.setVariable(6, vm)
    }
}
