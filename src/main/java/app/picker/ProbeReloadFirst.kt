/*
 * Runs one probe round for the picker. It disables the button and shows the probing label, then
 * waits for ProbeTargets.probe's result map. It stores the map on the dialog, passes it to the
 * items callback and the adapter, and redraws the list. Finally it re-enables the button with the
 * probe-again label.
 */
package app.picker

import app.tasks.ProbeBinding
import app.warp.ProbeTargets
import com.bravinex.app.R
import com.google.android.material.button.MaterialButton
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ProbeReloadFirst(private val viewModel: AppPickerDialog) {
    suspend fun reload() {
        val disableBinding = viewModel.selection as ProbeBinding
        (disableBinding.button as MaterialButton).setEnabled(false)
        val loadingBinding = viewModel.selection as ProbeBinding
        (loadingBinding.button as MaterialButton).setText(R.string.probing)
        // Continues at once if probe returns the map, and otherwise suspends until probe resumes
        // the continuation.
        val map = suspendCoroutineUninterceptedOrReturn<Map<*, *>> { ProbeTargets.probe(it) }
        viewModel.binding = map
        (viewModel.items as (Map<*,*>) -> Unit).invoke(map)
        val adapter = viewModel.adapter as ItemAdapter
        adapter.probes = map
        adapter.notifyDataSetChanged()
        val doneBinding = viewModel.selection as ProbeBinding
        (doneBinding.button as MaterialButton).setText(R.string.probe_again)
        val enableBinding = viewModel.selection as ProbeBinding
        (enableBinding.button as MaterialButton).setEnabled(true)
    }
}
