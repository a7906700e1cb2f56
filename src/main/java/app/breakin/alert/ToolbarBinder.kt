package app.breakin.alert

import android.util.Log
import androidx.appcompat.widget.Toolbar
import app.binding.BindingRegistry
import app.binding.ObservableValue

object ToolbarBinder : BindingRegistry.SetterFactory<Toolbar, Any> {
    override fun createSetter(toolbar: Toolbar): ObservableValue.ValueListener<Any> {
        return ToolbarUpdater(toolbar)
    }

    class ToolbarUpdater(val toolbar: Toolbar) : ObservableValue.ValueListener<Any> {
        override fun onChanged(value: Any?) {
            // Only a String changes the title. Any other type, or null, is logged and the title
            // stays as it was.
            when (value) {
                is String -> {
                    toolbar.title = value
                }
                else ->
                    Log.w("ViewBindingContext", "unsupported data type for ToolBar: ${value?.javaClass}")
            }
        }
    }
}
