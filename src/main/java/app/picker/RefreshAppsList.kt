/*
 * Loads installed apps on the IO dispatcher, then fills both items and selection with that same
 * list. It hides the spinner, shows the recycler, redraws the adapter and updates the count.
 */
package app.picker

import app.databinding.DialogAppPickerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAppsList(private val viewModel: AppPickerDialog) {
    suspend fun refresh() {
        val list = withContext(Dispatchers.IO) { AppPickerDialog.loadInstalledApps(viewModel) }
        (viewModel.items as ArrayList<Any?>).clear()
        (viewModel.items as ArrayList<Any?>).addAll(list)
        val selection = viewModel.selection as ArrayList<Any?>
        selection.clear()
        selection.addAll(list)
        val binding = viewModel.binding as DialogAppPickerBinding
        // 8 is View.GONE and 0 is View.VISIBLE.
        binding.loadingProgress.setVisibility(8)
        binding.appsRecycler.setVisibility(0)
        val adapter = viewModel.adapter as AppAdapter
        adapter.notifyDataSetChanged()
        viewModel.updateCount()
    }
}
